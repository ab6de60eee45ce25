package com.bradenia.app.bean;

/**
 * An entry of CacheModel's list. Nothing reads any member of it.
 */
public class CacheOrder {

}
