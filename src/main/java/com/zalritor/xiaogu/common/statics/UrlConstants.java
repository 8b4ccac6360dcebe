/*
 * Holds the server endpoint paths as string constants, grouped by area: articles and viewing
 * history, login, user profile, courses, classes, tests, questions, uploaded materials, sign-in
 * and messages. Each path is relative with no leading slash, while the base address constant ends
 * with one, so joining base and path by plain concatenation gives exactly one separator. Some
 * paths end with a slash and others do not, and letter case varies between segments, as with
 * Article and article or Test and test. Because each string is used exactly as written, any edit
 * must keep that case and any trailing slash unchanged.
 */
package com.zalritor.xiaogu.common.statics;

/**
 * 接口常量
 **/
public class UrlConstants {
    // ip地址
    public static final String IP1 = "https://api2.lecture-app.example/";
    public static final String POW = "YOUR_POW_KEY";
    // 首页加载资讯信息
    public static final String HOMEGET_INFO = "home/get_info/";

    // 分类页面加载数据
    public static final String ARTICLECATEGORY = "article/category/";
    /**
     * The segment here is the capitalized Article, while ARTICLECATEGORY above uses lowercase
     * article and a trailing slash; this path has neither.
     */
    public static final String ARTICLEGETHOTKEYWORDS = "Article/getHotKeywords";

    //搜索加载
    public static final String ARTICLESEARCHINFOS = "Article/searchInfos";

    // 添加收藏
    public static final String ARTICLECOLLECT = "article/collect";

    //取消收藏
    public static final String ARTICLECOLLECT_DEL = "article/collect_del";

    // 收藏列表
    public static final String ARTICLECOLLECT_LIST = "article/collect_list";

    // 查看是否收藏
    public static final String ARTICLEIS_COLLECT = "article/is_collect";

    // 添加评论
    public static final String ARTICLECOMMENT = "article/comment";

    // 加载所有评论
    public static final String ARTICLECOMMENTLIST = "article/commentlist";

    // 分类详情
    public static final String ARTICLEDETAIL = "article/detail/";

    // 根据分类ID获取视屏
    public static final String ARTICLEINSERT_WATCH_VIDEO = "article/insert_watch_video/";

    // 最近观看
    public static final String ARTICLEINSERT_WATCH_RECORD = "article/insert_watch_record";

    // 根据视屏ID查看某个大章节信息
    public static final String ARTICLEARTICLE_LIST = "article/article_list/";

    /**
     * Ends with a slash like ARTICLEDETAIL and ARTICLEARTICLE_LIST, unlike ARTICLEWATCH_RECORD and
     * ARTICLEMORE just below.
     */
    public static final String ARTICLEZX_BANNER = "article/zx_banner/";

    // 最近10个观看记录
    public static final String ARTICLEWATCH_RECORD = "article/watch_record";

    // 加载更多
    public static final String ARTICLEMORE = "article/more";

    // 新最近i删除
    public static final String ARTICLENEWDELWATCH = "article/newdelwatch";

    //登录
    public static final String LOGINUSER_LOGIN = "login/user_login";

    //注册
    public static final String LOGINUSER_REG = "login/user_reg";

    // 短信接口
    public static final String LOGINSEND = "login/send";

    // 忘记密码
    public static final String LOGINFORGET_PWD = "login/forget_pwd";

    // 个人信息
    public static final String USERCIMAGE = "user/cimage/";

    // 修改密码
    public static final String USERUPDATE_PWD = "user/update_pwd";

    // 修改手机号与邮箱
    public static final String USERUPDATE_TEL_EMAIL = "user/update_tel_email";

    // 反馈
    public static final String USERFEEDBACK = "user/feedback";

    // 点击视频后可见信息
    public static final String USERWSUI = "user/wsui/";

    // 用户绑定手机邮箱
    public static final String USERBIND_TEL_EMAIL = "user/bind_tel_email";

    // 所有大学
    public static final String USERALLUNIVERSITY = "user/alluniversity";

    // 全部课程
    public static final String BOOKALL_BOOK = "book/all_book";

    // 学院下所有课程
    public static final String BOOKSTUDYS = "book/studys";

    // 根据课程ID查看大章节信息
    public static final String BOOKGET_CHAPTER = "book/get_chapter/";

    // 课程界面用户看视频
    public static final String BOOKBOOKWATCH = "book/bookwatch";

    // 根据视频ID查询是大章节ID
    public static final String BOOKBOOKWATCHVIDEO = "book/bookwatchvideo";

    // 批量插入
    public static final String CLASSESINSERTS = "classes/inserts";

    // 老师查看课程
    public static final String CLASSESCOURSE = "classes/course/";

    // 班级下所有课程
    public static final String CLASSESCLASSDETAIL = "Classes/classdetail";

    //班级班内发布通知
    public static final String CLASSESRELEASE_NOTICE = "classes/release_notice";

    //首页右上角的”加号“事件，弹出下拉框有两个选项，”创建班级”，”加入班级“
    public static final String CLASSESALLCLASS = "classes/allclass";

    //学生加入班级
    public static final String CLASSESSTUDENTADDCLASS = "classes/studentaddclass";

    //班内总人数
    public static final String CLASSESSTUDENTCOUNT = "classes/studentCount";

    //班级的删除
    public static final String CLASSESDEL = "classes/del";

    /**
     * A lowercase classes path with no trailing slash, unlike CLASSESCOURSE and CLASSESMYCOURSE,
     * which end in one.
     */
    public static final String CLASSESGET_TIMES = "classes/get_times";

    //获取离投稿时间1个小时的课程，即热点。
    public static final String CLASSESGET_CLASS = "classes/get_class";

    // 我的课表中单个课程的信息
    public static final String CLASSESMYCOURSE = "classes/mycourse/";

    // 获取课节
    public static final String CLASSESGETJIE = "classes/getjie/";

    /**
     * A lowercase classes path without a trailing slash, matching CLASSESDEL and CLASSESGET_CLASS
     * rather than CLASSESGETJIE.
     */
    public static final String CLASSESGIVEUP = "classes/giveup";

    // 随堂测试
    public static final String TESTSIGNLIST = "test/signlist";

    // 查看概念测试
    public static final String TESTGET_CONCEPTTEST = "Test/get_concepttest";

    // 学生提交随堂测试
    public static final String TESTSEND_TEST = "Test/send_test";

    /**
     * Sits under the capitalized Test segment like most test paths here; TESTSIGNLIST is the one
     * test path written in lowercase.
     */
    public static final String TESTDELTEST = "Test/deltest";

    // 获取答案
    public static final String TESTGETRESULTS = "Test/getResults";

    // 获取排行榜
    public static final String TESTGETUSERSCORE = "Test/getUserScore";

    /**
     * Keeps both the capital Test segment and the camel-case action name, so this string must stay
     * exactly as written.
     */
    public static final String TESTTESTANALYSIS = "Test/testAnalysis";

    // 查看开始测试
    public static final String TESTGETCONCEPTTEST = "Test/getConceptTest";

    // 获取测试信息
    public static final String TESTGETTESTINFO = "Test/getTestInfo";


    // 广告页面
    public static final String WEBSITEWELCOMEAD = "Website/welcomead";


    // 回答问题界面老师回答问题
    public static final String QUESTIONANSWER_QUESTION = "question/answer_question";

    // 删除回答
    public static final String QUESTIONDELANSWER = "question/delAnswer";

    // 删除问题
    public static final String QUESTIONDELQUESTION = "question/delquestion";

    // 回答问题详情
    public static final String QUESTIONDETAIL = "question/detail";

    // 问我回答的问题
    public static final String QUESTIONUSER_QUESTION = "question/user_question";

    // 问我的消息提示
    public static final String QUESTIONNEWNOTICE = "question/newnotice";

    // 发送问题接口
    public static final String QUESTIONRELEASE_QUESTIONS = "question/release_questions";

    // 我的问题列表
    public static final String QUESTIONMYANSWER = "question/myanswer";

    // 上传资料
    public static final String PREVIEWADDPREVIEW = "preview/addpreview";

    // 我的资料接口
    public static final String PREVIEWMYPREVIEW = "preview/mypreview";

    // 资料详情
    public static final String PREVIEWPREVIEWDETAIL = "preview/previewdetail";

    // 签到
    public static final String SIGNTEACHERDELSIGN = "sign/teacherDelSign";

    // 学生签到
    public static final String SIGNSTUDENTTOSIGN = "sign/studentToSign";


    // 显示签到的复选框
    public static final String SIGNUPDATESIGNSHOW = "sign/updateSignShow";

    //获取签到名单
    public static final String SIGNSELECTSTUDENTBYSIGNID = "sign/selectStudentBySignId";

    // 老师发送二维码
    public static final String SIGNTEACHERSENDSIGN = "sign/teacherSendSign";


    // 测试成绩分析
    public static final String TESTSCORE_LIST = "Test/score_list";


    // 查看测的成绩
    public static final String TESTGET_TEST_DETAILL = "Test/get_test_detail";

    // 分析
    public static final String TESTEXCEL_SCORE = "Test/excel_score";

    // 我的消息
    public static final String GETMYMESSAGE = "message/getMyMessage";

    // 插入最新消息
    public static final String MESSAGEMESSAGEREADED = "message/messageReaded";

    // 用户阅读后标志为已读
    public static final String MESSAGEACTIVE = "message/messageActive";

    // 获取新消息
    public static final String MESSAGEWINDOWMESSAGE = "message/windowMessage";

}
