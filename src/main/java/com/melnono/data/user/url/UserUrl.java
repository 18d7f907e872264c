package com.melnono.data.user.url;

import com.melnono.data.UrlNet;

/**
 * 用户中心用到的url. Like the other *Url classes, each address is built once, when this class is
 * first loaded, from the host UrlNet.getName() returns at that moment. Sign-in and account
 * endpoints sit under /auth, the user's own data under /user, orders under /order.
 */
public class UserUrl {

    public static final String USER_LOGIN = UrlNet.getName() + "/api/v3/auth/1001";  // 用户登录（快捷登录/密码登录）
    public static final String USER_LOGOUT = UrlNet.getName() + "/api/v3/auth/1002";  // 退出登录
    public static final String USER_REGISTER = UrlNet.getName() + "/api/v3/auth/1003";  // 用户注册
    public static final String FORGET_PASSWORD = UrlNet.getName() + "/api/v3/auth/1006";  // 忘记密码
    public static final String THIRD_LOGIN = UrlNet.getName() + "/api/v3/auth/1007";  // 第三方登录（微信/QQ）
    public static final String CHECK_BAND_PHONENUM = UrlNet.getName() + "/api/v3/auth/1008";  // 检查第三方账号是否绑定手机号
    public static final String BIND_USER_PHONE = UrlNet.getName() + "/api/v3/auth/1010";  // 绑定手机号
    public static final String SUPER_USER_LOGIN = UrlNet.getName() + "/api/v3/auth/1011";  // 超级会员学习卡登录
    public static final String VIP_CARD_AVAILABILITY = UrlNet.getName() + "/api/v3/auth/1012";  // 学习卡是否可用

    public static final String BASE_INFO = UrlNet.getName() + "/api/v3/user/1013";  // 用户基本信息
    public static final String CHANGE_NICKNAME = UrlNet.getName() + "/api/v3/user/1015";  // 修改昵称/头像
    public static final String UPLOAD_AVATAR = UrlNet.getName() + "/api/v3/user/1016";  // 上传头像
    public static final String ADDRESS_LIST = UrlNet.getName() + "/api/v3/user/1017";  // 收货地址列表
    public static final String ADDRESS_EDIT = UrlNet.getName() + "/api/v3/user/1018";  // 新增/编辑/删除地址
    public static final String DEFAULT_ADDRESS = UrlNet.getName() + "/api/v3/user/1019";  // 设置默认地址
    public static final String COUPON_LIST = UrlNet.getName() + "/api/v3/user/1020";  // 我的优惠券列表
    public static final String GET_COUPONS = UrlNet.getName() + "/api/v3/user/1022";  // 领取优惠券
    public static final String MY_COIN = UrlNet.getName() + "/api/v3/user/1023";  // 我的金币（收入/支出明细）
    public static final String MAKE_COIN = UrlNet.getName() + "/api/v3/user/1025";  // 如何赚金币（每日任务）
    public static final String NEWCOMER_TASK = UrlNet.getName() + "/api/v3/user/1026";  // 新人任务列表
    public static final String INVITE_FRIEND_TASK = UrlNet.getName() + "/api/v3/user/1027";  // 邀请好友任务
    public static final String USER_AUTHOR = UrlNet.getName() + "/api/v3/user/1028";  // 第三方账号绑定信息
    public static final String BIND_STUDY_CARD = UrlNet.getName() + "/api/v3/user/1029";  // 绑定学习卡

    public static final String TOSPELL_LIST = UrlNet.getName() + "/api/v3/order/2027";  // 课程订单/待拼单列表
    public static final String SPELL_DETAIL = UrlNet.getName() + "/api/v3/order/2028";  // 订单详情（拼团/集赞/普通）
    public static final String LOGISTICE_INFO = UrlNet.getName() + "/api/v3/order/2036";  // 物流信息

    public static final String CONTACT_ORDER_LIST = UrlNet.getName() + "/api/v3/snj/9004";  // SNJ 面授课程订单列表

    public static final String APP_SHARE = UrlNet.getName() + "/api/v3/misc/4013";  // 分享APP内容
    public static final String SEND_EMAIL = UrlNet.getName() + "/api/v3/misc/4020";  // 发送文件到邮箱

    public static final String USER_RESUMES = UrlNet.getName() + "/api/v3/resume/5001";  // 我的简历列表
    public static final String RESUMES_PDF_URL = UrlNet.getName() + "/api/v3/resume/5002";  // 简历生成PDF地址
}
