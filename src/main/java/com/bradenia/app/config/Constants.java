/*
 * Holds the server endpoint addresses and shared key strings. SERVICE_URL comes from the system
 * property service.url, or from a built-in default when the property is unset. Each endpoint field
 * is that base followed by a fixed path, so setting the property moves every endpoint together.
 * The property is read once, when the class is first initialized, so setting it later changes no
 * field. Besides URLs, the class holds key names, the value for a valid ticket and two time-of-day
 * suffixes.
 */
package com.bradenia.app.config;

/**
 * All fields are static final. Literal-only fields such as VERSION are compile-time constants, and
 * the compiler copies them into every class that reads them. The fields built from SERVICE_URL are
 * not compile-time constants, because System.getProperty is a runtime call. They are computed in
 * the static initializer in declaration order, which is why SERVICE_URL must stay declared above
 * every field that concatenates it.
 */
public class Constants {
	
    // 服务器地址，可由系统属性 service.url 指定
    public static final String SERVICE_URL = System.getProperty("service.url", "https://203.0.113.10/");
	
    // 当前版本号
    public static final String VERSION = "1.0.0";
    /**
     * Lowercase platform names. As compile-time constants they are copied into each class that
     * reads them, so those callers must be rebuilt if a value changes.
     */
    public static final String PHONE_ANDROID = "android";
    /**
     * Counterpart of PHONE_ANDROID. The value is a fixed literal and is not derived from the
     * platform the code actually runs on.
     */
    public static final String PHONE_IOS = "ios";
    // 查询服务器当前版本号接口地址
    public static final String QUERY_VERSION = SERVICE_URL
            + "com/yxd/pris/openapi/queryVersion.action";
    /**
     * A plain literal. Unlike the endpoint fields around it, it does not depend on SERVICE_URL, so
     * overriding service.url leaves it unchanged.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; 

    // 用户登录接口地址
    public static final String PERSON_LOGIN = SERVICE_URL
            + "com/yxd/pris/openapi/personLogin.action";
    // 用户修改密码接口地址
    public static final String PASSWORD_CHANGE = SERVICE_URL
            + "com/yxd/pris/openapi/passwordChange.action";
    // 修改密码接口地址
    public static final String CHANGE_PWD = SERVICE_URL
            + "com/yxd/pris/openapi/passwordChange.action";
    // 个人注册接口地址
    public static final String PERSON_REGISTER = SERVICE_URL
            + "com/yxd/pris/openapi/registerPersonal.action";
    // 查找密码接口地址
    public static final String PASSWORD_FIND = SERVICE_URL
            + "com/yxd/pris/openapi/findPassword.action";
    // 注册时检查用户是否存在接口地址
    public static final String USER_NAME_CHECK = SERVICE_URL
            + "com/yxd/pris/openapi/checkUserName.action";
    // 个人资料修改接口地址
    public static final String CHANGE_PERSON_DETAIL = SERVICE_URL
            + "com/yxd/pris/openapi/modifyPersonalData.action";
    // 新增常用乘车人接口地址
    public static final String GUEST_CREATE = SERVICE_URL
            + "com/yxd/pris/openapi/newTCommonguest.action";
    // 个人资料查询接口地址
    public static final String PERSON_DETAIL = SERVICE_URL
            + "com/yxd/pris/openapi/detailPersonalData.action";
    
    // 常用乘车人查询全部接口地址
    public static final String QUERY_GUEST_LIST = SERVICE_URL
            + "com/yxd/pris/openapi/queryTCommonguest.action";
    // 常用乘车人查询接口地址
    public static final String QUERY_T_COMMONGUEST = SERVICE_URL
            + "/com/yxd/pris/openapi/queryTCommonguest.action";
    // 查询车站信息接口地址
    public static final String QUERY_START_STATION = SERVICE_URL
            + "com/yxd/pris/openapi/queryStartStation.action";
    // 查询到达接口地址
    public static final String DEPOT_QUERY_BY_NAME = SERVICE_URL
            + "com/yxd/pris/openapi/depotQueryByName.action";
    // 城市查询接口地址
    public static final String CITY_QUERY_BY_ID = SERVICE_URL
            + "com/yxd/pris/openapi/cityQueryById.action";
    // 查询预售日期接口地址
    public static final String QUERY_PRE_DATE = SERVICE_URL
            + "com/yxd/pris/openapi/queryPreDate.action";
    // 查询全部票信息接口地址
    public static final String QUERY_ALL_TICKET = SERVICE_URL
            + "com/yxd/pris/openapi/queryAllTicket.action";
    // 根据班次编号查询某些属性接口地址(支付班次数量等)
    public static final String QUERY_TICKET_BY_BCBH = SERVICE_URL
            + "/com/yxd/pris/openapi/queryTicketByBcbh.action";
    // 查询某一票的具体信息(一票多座状态)
    public static final String QUERY_TICKET_MSG = SERVICE_URL
            + "/com/yxd/pris/grzx/order/orderBudgetBus.action";
    
    // 下单接口地址
    public static final String ADD_ORDER = SERVICE_URL
            + "com/yxd/pris/openapi/addOrder.action";

    // 订单取消接口地址
    public static final String ORDER_CANCEL = SERVICE_URL  
            + "com/yxd/pris/openapi/orderCancel.action";
    
    // 订单列表查询接口地址
    public static final String ORDER_LIST_QUERY = SERVICE_URL
            + "com/yxd/pris/openapi/orderquery.action";
    
    // 订单详情查询接口地址
    public static final String ORDER_DETAIL_QUERY = SERVICE_URL
            + "com/yxd/pris/openapi/orderDetail.action";
    
    // 新建反馈接口地址
    public static final String QUESTION_CREATE = SERVICE_URL
            + "com/yxd/pris/openapi/newTQuestion.action";

    // 修改常用联系人接口地址
    public static final String MODIFY_COMMON_GUEST = SERVICE_URL
            + "com/yxd/pris/openapi/modifyTCommonguest.action";

    // 删除常用联系人接口地址
    public static final String DELETE_COMMEN_GUEST = SERVICE_URL  
            + "com/yxd/pris/openapi/delTCommonguest.action";
    
    // 反馈列表查询接口地址
    public static final String QUESTION_LIST_QUERY = SERVICE_URL
            + "com/yxd/pris/openapi/queryTQuestion.action";

    // 反馈详情查询接口地址
    public static final String QUESTION_DETAIL = SERVICE_URL
            + "com/yxd/pris/openapi/detailTQuestion.action";

    // 订单初始查询，登陆用接口地址
    public static final String ORDER_INFO_QR = SERVICE_URL
            + "com/yxd/pris/openapi/queryOrderByNo.action";
    
    // App在线支付接口地址
    public static final String PAY_ONLINE = SERVICE_URL
            + "com/yxd/pris/openapi/payOnline.action";
    // 发送给手机端支付的接口地址
    public static final String TO_UPMP = SERVICE_URL
            + "com/yxd/pris/html5/payment/toUpmp.action";
    // 出发日期键名
    public static final String DEPARTURE_DATE = "departure_date";
    // 抵达日期键名
    public static final String END_DATE = "end_date";
    // 起始站键名
    public static final String ORIGIN = "origin";
    // 到达站键名
    public static final String REACH_PLACES = "reach_places";
    // 抵达车站查询接口地址
    public static final String DEPOTQUERYBYNAME = SERVICE_URL
            + "com/yxd/pris/openapi/action/depotQueryByName.action";

    // 票状态为有效
    public static final String IS_VALID = "1";

    // 查询所有城市接口地址
    public static final String CITY_QUERY_ALL = SERVICE_URL
            + "com/yxd/pris/openapi/cityQueryAll.action";
    // 支付公司查询接口地址
    public static final String QUERY_PAY_COMPANY = SERVICE_URL
            + "com/yxd/pris/openapi/queryPayCompany.action";

    // 退票接口地址
    public static final String RETURNTICKET = SERVICE_URL
            + "com/yxd/pris/openapi/returnTicket.action";

    // 退票详情接口地址
    public static final String QUERYRETURNRATE = SERVICE_URL
            + "com/yxd/pris/openapi/queryReturnRate.action";

    // 早上7点到晚上11点59分
    public static final String TICKET_TIME_BEFORE = " 07:00:00";
    /**
     * Both suffixes start with a space so they can be appended straight to a date string; for
     * example a date D becomes "D 23:59:00". Together with TICKET_TIME_BEFORE they bound a
     * same-day window from 07:00:00 to 23:59:00, so the last minute before midnight lies outside
     * it.
     */
    public static final String TICKET_TIME_AFTER = " 23:59:00";

    // 安卓支付回调接口地址
    public static final String ANDROID_PAYMENT_CALL_BACK = SERVICE_URL
            + "com/yxd/pris/html5/payment/androidPaymentCallBack.action";
    
    // 微信支付完成之后服务器用户通知（服务器异步通知）参数
    public static final String TRADENO_NOTIFYURL = SERVICE_URL
            + "com/hy/cpt/biz/payment/wxapppay/weixinAppPay.action";

    //农行支付接口地址
    public static final String TOABCMP =  SERVICE_URL
            + "com/hy/cpt/biz/payment/abcmp/toAbcmp.action?";

    //查询密码找回，用户名接口地址
    public static final String FINDUSERNAME =  SERVICE_URL
            + "com/yxd/pris/grzx/findAccount/findUserName.action";
    //查询密码找回，重置密码接口地址
    public static final String RESETUSERPASSWORD =  SERVICE_URL
            + "com/yxd/pris/grzx/findAccount/resetUserPassWord.action";
}// end class Constants
