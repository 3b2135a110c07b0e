/*
 * Collects server addresses as static string constants. Most are the HTTPS base address followed
 * by an interface path, and a few are web-page addresses that end in a query parameter waiting for
 * a value. Callers read the constants directly, and nothing here sends requests. Two mutable
 * fields, main_url and image_url, start empty and are not used to build any constant in this
 * class.
 */
package com.pribezo.xh.qy.utils.data;

/**
 * 用于储存特定的IP
 */
public class IP {

    /**
     * Base of most constants below, joined by plain string concatenation, so each path starts with
     * a slash and this value must not end with one. Because both parts are constants, every
     * derived address is itself a compile-time constant whose value is copied into the classes
     * that read it, so a change here reaches them only after they are rebuilt. KLine spells out
     * the same host as a literal and does not follow a change to this value.
     */
    public static final String baseUrl = "https://app.example";
    
    /**
     * Separate image host on port 8087 over plain HTTP; no constant in this class is built from
     * it, so changing it moves none of the endpoints below.
     */
    public static final String baseUrlImage = "http://app.example:8087";


    /**
     * Mutable and initially empty, unlike the final constants; it is read at run time, but no
     * endpoint here concatenates it, so assigning it redirects none of them.
     */
    public static String main_url = "";
    /**
     * Same pattern as main_url: empty until other code assigns it, and it does not take its value
     * from baseUrlImage.
     */
    public static String image_url = "";


    /**
     * Endpoints come in two forms: those ending with a slash, such as ti_xian_record or
     * message_list, keep a trailing slash, so anything appended becomes a further path segment;
     * the rest, like this one, end at the last path word.
     */
    public static final String uploadimg = baseUrl + "/interfaces/app/user/uploadimg";
    /**
     * Every endpoint built from baseUrl, apart from the h5_ pages and share_url, starts with
     * /interfaces/app/; most then add a module word (user here) and an action word, while login,
     * regist, logout and isexit sit directly under that prefix.
     */
    public static final String user_info = baseUrl + "/interfaces/app/user/userinfo";
    //修改用户信息
    public static final String editUserInfo = baseUrl + "/interfaces/app/user/edituserinfo";
    //完善用户信息
    public static final String completeinfo = baseUrl + "/interfaces/app/user/completeinfo";
    //认证
    public static final String renZheng = baseUrl + "/interfaces/app/user/auditrealname";
    //获取短信验证码
    public static final String getCode = baseUrl + "/interfaces/app/captcha/send";
    //验证验证码
    public static final String checkCode = baseUrl + "/interfaces/app/captcha/check";
    //重置密码
    public static final String forget_pwd = baseUrl + "/interfaces/app/user/resetpassword";
    //修改交易密码
    public static final String reset_deal_pwd = baseUrl + "/interfaces/app/user/resettradepassword";
    //注册
    public static final String regist = baseUrl + "/interfaces/app/regist";
    //登录
    public static final String login = baseUrl + "/interfaces/app/login";
    //登出
    public static final String logOut = baseUrl + "/interfaces/app/logout";
    //省市区列表
    public static final String sheng_shi_qu = baseUrl + "/interfaces/app/area/loadbyparentcode";
    //收货地址列表
    public static final String address_list = baseUrl + "/interfaces/app/useraddress/list";
    //添加收货信息
    public static final String add_update = baseUrl + "/interfaces/app/useraddress/addupdate";
    //删除收货信息
    public static final String delete_address = baseUrl + "/interfaces/app/useraddress/invalid";
    //可提现资金
    public static final String zi_jin_guanli = baseUrl + "/interfaces/app/withdraw/ablewithdraw";
    //助农公告列表
    public static final String gong_yi_center = baseUrl + "/interfaces/app/welfare/list";
    //提现银行卡列表
    public static final String ti_xian_card_list = baseUrl + "/interfaces/app/withdraw/listcard";
    //添加提现银行卡
    public static final String ti_xian_addcard = baseUrl + "/interfaces/app/withdraw/addcard";
    //货款转入余额
    public static final String ti_xian_apply = baseUrl + "/interfaces/app/withdraw/addwithdraw";
    //货款交易记录  分页查询
    public static final String ti_xian_record = baseUrl + "/interfaces/app/withdraw/listwithdraw/";
    //货款交易记录  按时间查询
    public static final String ti_xian_record_byTime = baseUrl + "/interfaces/app/withdraw/listwithdrawbytime";
    //充值
    public static final String chong_zhi = baseUrl + "/interfaces/app/pay/recharge";
    //充值记录
    public static final String chong_zhi_record = baseUrl + "/interfaces/app/recharge/list/";
    //客服电话
    public static final String phonenumber = baseUrl + "/interfaces/app/helpline/phonenumber";
    //修改原手机号码验证
    public static final String oldMobilePhone = baseUrl + "/interfaces/app/user/oldmobilephone";
    //添加新手机号码
    public static final String newMobilePhone = baseUrl + "/interfaces/app/user/newmobilephone";
    //取消关注
    public static final String delete_collect = baseUrl + "/interfaces/app/user/delcollect/";
    //关注列表
    public static final String collect_list = baseUrl + "/interfaces/app/user/listcollect";
    //添加关注
    public static final String add_collect = baseUrl + "/interfaces/app/user/addcollect";
    //修改邮箱
    public static final String update_email = baseUrl + "/interfaces/app/captcha/sendbyemail";
    //修改密码
    public static final String update_pwd = baseUrl + "/interfaces/app/user/updatepassword";
    //    修改密码  验证原邮箱
    public static final String old_email = baseUrl + "/interfaces/app/user/vaildoldemail";
    //    下一步  设置新邮箱
    public static final String new_email = baseUrl + "/interfaces/app/user/vaildnewemail";
    //    持有明细
    public static final String trade = baseUrl + "/interfaces/app/user/holder";
    //    今日提货记录
    public static final String record = baseUrl + "/interfaces/app/bill/recordoftoday/";
    //    申购次数
    public static final String shen_gou_count = baseUrl + "/interfaces/app/apply/chancecount";
    //    申购列表
    public static final String shen_gou_list = baseUrl + "/interfaces/app/user/applylistbychance";
    //    申购资格使用
    public static final String shen_gou_use = baseUrl + "/interfaces/app/apply/use";
    //    申购名单
    public static final String yu_shou = baseUrl + "/interfaces/app/product/listapply/";
    //    申购中奖列表
    public static final String shen_gou_zhong_jiang = baseUrl + "/interfaces/app/apply/winprize";
    //    申购资格失效
    public static final String shen_gou_zige_shixiao = baseUrl + "/interfaces/app/apply/listoutdate/";
    //    申购资格可用
    public static final String shen_gou_zige_keyong = baseUrl + "/interfaces/app/apply/listcanuse/";
    //    申购资格未激活
    public static final String shen_gou_zige_weiJiHuo = baseUrl + "/interfaces/app/apply/listinactive/";
    //    申购资格提交
    public static final String shen_gou_apply = baseUrl + "/interfaces/app/order/apply";
    //    申购资格未使用
    public static final String shen_gou_weishiyong = baseUrl + "/interfaces/app/apply/notuse";
    //   委托列表
    public static final String wei_tuo = baseUrl + "/interfaces/app/order/findtodayuserorder";
    //   成交列表
    public static final String cheng_jiao = baseUrl + "/interfaces/app/product/loaddealbyday/";
    //   撤单
    public static final String che_dan = baseUrl + "/interfaces/app/order/retreatorder/";
    //   商品列表
    public static final String goods_list = baseUrl + "/interfaces/app/product/list/";
    //   助农详情
    public static final String product_detail = baseUrl + "/interfaces/app/product/loadproductdetail/";
    //   助农积分抢购
    public static final String qiang_gou = baseUrl + "/interfaces/app/order/rob";
    //   在售年份
    public static final String years = baseUrl + "/interfaces/app/order/listpulishedyear";
    //   五档价格
    public static final String load_five_range_prices = baseUrl + "/interfaces/app/product/loadfiverangeprices/";
    //   轮播图
    public static final String list_banner = baseUrl + "/interfaces/app/adv/listbanner";
    //   交易大厅  买入
    public static final String buy = baseUrl + "/interfaces/app/order/buy";
    //   交易大厅  卖出
    public static final String sale = baseUrl + "/interfaces/app/order/sell";
    //   交易大厅  历史委托
    public static final String history_weituo = baseUrl + "/interfaces/app/order/findhistoryuserorder";
    //   商品简介
    public static final String shang_pin_jian_jie = baseUrl + "/interfaces/app/product/loadbycode/";
    //   已购
    public static final String yi_gou = baseUrl + "/interfaces/app/order/listuserpurchased";
    //    提货申请
    public static final String ti_huo_shen_qing = baseUrl + "/interfaces/app/bill/apply";
    //   查询订单
    public static final String findbybillno = baseUrl + "/interfaces/app/bill/findbybillno";
    //   按商品查询提货单
    public static final String findbyproductcode = baseUrl + "/interfaces/app/bill/findbyproductcode";
    //   提货历史
    public static final String history_tihuo = baseUrl + "/interfaces/app/bill/record/";
    //   公告
    public static final String notice_list = baseUrl + "/interfaces/app/notice/list";
    /**
     * Shares the notice module with notice_list; neither ends with a slash, so both are complete
     * paths, unlike message_list, which keeps one.
     */
    public static final String notice_detail = baseUrl + "/interfaces/app/notice/loadnoticedetail";
    //    用户主页
    public static final String user_home = baseUrl + "/interfaces/app/user/userhome";
    //    历史成交
    public static final String historydeal = baseUrl + "/interfaces/app/order/findhistorydeal";
    //   滚动公告
    public static final String scroll_notice = baseUrl + "/interfaces/app/scrollbar/list";
    /**
     * One of the few endpoints with no module segment, placed directly under the interface prefix;
     * is_exit_message is a separate path in the message module despite the similar name.
     */
    public static final String is_exit = baseUrl + "/interfaces/app/isexit";
    //    今日成交
    public static final String deal = baseUrl + "/interfaces/app/order/findtodaydeal";
    //    系统文章
    public static final String xi_tong_wen_zhang = baseUrl + "/interfaces/app/systemdesc/detail";
    //    入驻历史
    public static final String history_zai_ru_shi = baseUrl + "/interfaces/app/consignment/findbyuserid";
    //    安卓系统版本号
    public static final String xitongbanben = baseUrl + "/interfaces/app/version/getandroidversion";
    //    入驻仓库
    public static final String storehouse = baseUrl + "/interfaces/app/consignment/storehouse";
    //    按商品查询入驻
    public static final String zai_ru_shi_findbyproduct = baseUrl + "/interfaces/app/consignment/findbyproduct";
    //    按转售单号查询入驻
    public static final String zai_ru_shi_findbyresellno = baseUrl + "/interfaces/app/consignment/findbyresellno";
    //    再次入驻申请
    public static final String apply_rushi_again = baseUrl + "/interfaces/app/consignment/apply";
    //    会员列表
    public static final String hui_yuan_zhi_jia = baseUrl + "/interfaces/app/vip/list";
    //    积分查询
    public static final String point_detail = baseUrl + "/interfaces/app/opint/detail";
    //    行情
    public static final String market_watch = baseUrl + "/interfaces/app/marketwatch/list";
    //    系统页面描述
    public static final String share_wx = baseUrl + "/interfaces/app/systemhtmldesc/detail";
    //    分享计数
    public static final String share_count = baseUrl + "/interfaces/app/share/count";
    //    分享已使用
    public static final String share_yi_shiyong = baseUrl + "/interfaces/app/share/used/";
    //    有效分享
    public static final String share_you_xiao = baseUrl + "/interfaces/app/share/sharedofvalid/";
    //    分享未使用
    public static final String share_wei_shi_yong = baseUrl + "/interfaces/app/share/notuse/";
    //    分享已推荐
    public static final String share_yi_tuijian = baseUrl + "/interfaces/app/share/shared/";
    //    K线图页面
    public static final String KLine = "https://app.example/echart/demo.html?code=";
    //    消息
    public static final String message_list = baseUrl + "/interfaces/app/message/list/";
    /**
     * Unlike message_list just above, this path ends without a slash, so text appended to it would
     * extend the last word rather than add a segment.
     */
    public static final String message_detail = baseUrl + "/interfaces/app/message/loadbyid";
    /**
     * The page addresses after this one, and KLine, end in a query parameter with an empty value,
     * such as id= or referee=, so text appended to them becomes that parameter's value and is not
     * encoded by anything here; h5_jifen alone carries its parameters in full.
     */
    public static final String is_exit_message = baseUrl + "/interfaces/app/message/unread";

    //  公告页面
    public static final String h5_gong_gao = baseUrl + "/article/notice.html?type=gonggao&id=";
    //  滚动公告	/article/notice.html?type=gundong&id=
    public static final String h5_gundong_gong_gao = baseUrl + "/article/notice.html?type=gundong&id=";
    // 公益简介
    public static final String h5_gong_yi = baseUrl + "/article/notice.html?type=gongyi&id=";
    // 系统:
    public static final String h5_xi_tong = baseUrl + "/article/notice.html?type=xitong&id=";
    //市场观察：
    public static final String h5_shi_chang_guancha = baseUrl + "/article/notice.html?type=shichang&id=";
    //会员制度：
    public static final String h5_hui_yuan_center = baseUrl + "/article/notice.html?type=huiyuan&id=";
    //积分活动
    public static final String h5_jifen = baseUrl + "/user/zhuanpan.html?activityid=1&lotterytype=APPLY_POINT_LOTTERY";
    //    分享链接
    public static final String share_url = baseUrl + "/user/zhuce.html?referee=";
}
