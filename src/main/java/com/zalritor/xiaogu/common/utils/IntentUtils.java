/*
 * Opens the app's screens through explicit intents. Each helper builds a new Intent aimed at the
 * given target class, stores its arguments as extras under fixed string keys, and calls
 * startActivity or startActivityForResult on the caller. The target screen must read the same key
 * spellings and value types, because nothing else links the two sides. Helpers that start for a
 * result pass request code 10, except toRegiste, which passes 20, so the caller's onActivityResult
 * can tell them apart by that code. The class keeps no fields, so calls share no state.
 */
package com.zalritor.xiaogu.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalritor.xiaogu.common.bean.ActiveInfo;
import com.zalritor.xiaogu.common.bean.ClassInfo;
import com.zalritor.xiaogu.common.bean.MyMessage;
import com.zalritor.xiaogu.common.bean.MyNotice;
import com.zalritor.xiaogu.common.bean.ZixunListInfo;

import java.util.List;

/**
 * 记录页面跳转
 */
public class IntentUtils {



    /**
     * The bind status goes under "bind" and the phone number under "number". toBindEmail writes
     * the same two keys, so its target reads the email address under "number" too.
     */
    public static void toBindPhone(Activity activity,Class toget,String phoneBind,String phone) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("bind",phoneBind);
        intent.putExtra("number",phone);
        activity.startActivity(intent);
    }

    public static void toBindEmail(Activity activity,Class toget,String emailBind,String email) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("bind",emailBind);
        intent.putExtra("number",email);
        activity.startActivity(intent);
    }





    /**
     * Helpers that take only the target class, like this one, pass no extras; the class alone
     * decides which screen opens.
     */
    public static void toAlterPassword(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity, toget);
        activity.startActivity(intent);
    }



    /**
     * With CLEAR_TOP and SINGLE_TOP together, if the login screen is already in the task, the
     * activities above it are finished. That existing instance then receives the intent through
     * onNewIntent instead of being created again.
     */
    public static void toLogin(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * The article id goes under "articleId", while toArticleDetail uses "article_id", so each
     * target must read its own spelling.
     */
    public static void toDiscussList(Activity activity,Class toget, String articleId) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("articleId",articleId);
        activity.startActivity(intent);
    }

    /**
     * Copies the chosen ActiveInfo into a ZixunListInfo.BaseInfo so the target receives the same
     * "info" extra that toWebView2 sends. The item's content becomes the subtitle.
     */
    public static void toWebView(Activity activity,Class toget, List<ActiveInfo> articalMessage, int position) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        // position must lie within articalMessage, or get throws IndexOutOfBoundsException before
        // anything is started.
        ActiveInfo activeInfo = articalMessage.get(position);
        ZixunListInfo.BaseInfo info = new ZixunListInfo.BaseInfo();
        info.setArticleId(activeInfo.getArticleId());
        info.setArticleImgUrl(activeInfo.getArticleImgUrl());
        info.setArticleUrl(activeInfo.getArticleUrl());
        info.setTitle(activeInfo.getTitle());
        info.setSubtitle(activeInfo.getContent());
        // This putExtra overload compiles only because BaseInfo is Serializable or Parcelable; the
        // target reads it back under "info".
        intent.putExtra("info",info);
        activity.startActivity(intent);
    }

    public static void toWebView2(Activity activity, Class toget, ZixunListInfo.BaseInfo baseInfo) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("info",baseInfo);
        activity.startActivity(intent);
    }

    /**
     * Carries the same extra as toQuestionDetial2 but expects no result.
     */
    public static void toQuestionDetial(Activity activity,Class toget, String questionId) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("questionId",questionId);
        activity.startActivity(intent);
    }

    public static void toQuestionDetial2(Activity activity,Class toget, String questionId) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("questionId",questionId);
        // Request code 10 makes the caller's onActivityResult run when the detail screen finishes.
        activity.startActivityForResult(intent,10);
    }


    /**
     * The notice is passed whole under "notice", which requires MyNotice to be Serializable or
     * Parcelable.
     */
    public static void toNoticeDetial(Activity activity, Class toget, MyNotice notice) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("notice",notice);
        activity.startActivity(intent);
    }

    /**
     * Passes the concept and book identity. The book title key is "booktitle" with a lower-case t,
     * the same key used by toArticleDetail and toBookInfo.
     */
    public static void toChapter(Activity activity, Class toget, String conceptId, String conceptTitle, String bookId, String booktitle) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("conceptId",conceptId);
        intent.putExtra("conceptTitle",conceptTitle);
        intent.putExtra("bookId",bookId);
        intent.putExtra("booktitle",booktitle);
        activity.startActivity(intent);
    }

    /**
     * offline is stored as a boolean extra, so the target reads it with getBooleanExtra. When that
     * call's default is returned, the extra was never set.
     */
    public static void toArticleDetail(Activity activity, Class toget, String articleId, String bookId, String booktitle, boolean offline) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("article_id",articleId);
        intent.putExtra("bookId",bookId);
        intent.putExtra("booktitle",booktitle);
        intent.putExtra("offline",offline);
        activity.startActivity(intent);
    }

    //前往签到
    public static void toSendCheckin(Activity activity, Class toget, String booktitle, String signId) {
        // The book title goes under "bookname", not "booktitle", matching toSendCheckinResult.
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("bookname",booktitle);
        intent.putExtra("signId",signId);
        activity.startActivity(intent);
    }

    public static void toSendCheckinResult(Activity activity,Class toget,String bookname,String classId) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("bookname",bookname);
        intent.putExtra("classId",classId);
        // Started for a result with code 10; the class id goes under "classId".
        activity.startActivityForResult(intent,10);
    }

    public static void toPreviewDetial(Activity activity, Class toget, String previewId) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("previewId",previewId);
        activity.startActivity(intent);
    }

    /**
     * Shares its extras with toSeeTestInfoshow, which adds "show" set to true. Here "show" is
     * absent, so the target sees whatever default it passes to getBooleanExtra.
     */
    public static void toSeeTestInfo(Activity activity,Class toget,String id,String classid) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("id",id);
        intent.putExtra("classId",classid);
        activity.startActivity(intent);
    }

    public static void toSeeTestInfoshow(Activity activity,Class toget,String id,String classid) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("id",id);
        intent.putExtra("classId",classid);
        intent.putExtra("show",true);
        activity.startActivity(intent);
    }




    public static void toTestDetial(Activity activity,Class toget,String id) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("id",id);
        activity.startActivity(intent);
    }

    /**
     * The test id goes under "testId" here, while toTest uses "testid" and toTestreport2 and
     * toTestanalysis use "classtestId".
     */
    public static void toTestreport(Activity activity, Class toget, String id,String classid,String testid) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("id",id);
        intent.putExtra("classId",classid);
        intent.putExtra("testId",testid);
        activity.startActivity(intent);
    }

    /**
     * The answer string goes under "userAnswer", and the test id goes under "classtestId", the key
     * that toTestanalysis also uses.
     */
    public static void toTestreport2(Activity activity, Class toget, String conceptId, String testid,String answer) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("conceptId",conceptId);
        intent.putExtra("classtestId",testid);
        intent.putExtra("userAnswer",answer);
        activity.startActivity(intent);
    }


    /**
     * The last argument is stored under "function". The book id key is lower-case "bookid", as in
     * toChoicePreviewInner and toSendTest, and unlike "bookId" elsewhere.
     */
    public static void toChoicePreview(Activity activity, Class toget, String name, String bookid, String classId, String test) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("name",name);
        intent.putExtra("bookid",bookid);
        intent.putExtra("classId",classId);
        intent.putExtra("function",test);
        activity.startActivity(intent);
    }
    /**
     * Passes the question type and class id, then starts for a result, so the caller's
     * onActivityResult runs with request code 10 when this screen finishes.
     */
    public static void toSendQuestion(Activity activity, Class toget, String type, String classId) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("type",type);
        intent.putExtra("classId",classId);
        activity.startActivityForResult(intent,10);
    }

    /**
     * Only the class id is passed. Starting for a result lets the caller act on whatever the list
     * screen hands back with setResult.
     */
    public static void toStudentList(Activity activity, Class toget, String classId) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("classId",classId);
        activity.startActivityForResult(intent,10);
    }

    /**
     * classId comes before studentId in the signature, but each value is stored under its own key,
     * so the order of the putExtra calls does not affect the target.
     */
    public static void toStudyTimeForT(Activity activity, Class toget, String classId, String studentId) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("studentId",studentId);
        intent.putExtra("classId",classId);
        activity.startActivity(intent);
    }

    /**
     * The class entry is passed whole under "data", the key toClassDetial also uses, and its
     * result comes back with code 10.
     */
    public static void toAddClassT(Activity activity, Class toget, ClassInfo.DataEntity prodata) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("data",prodata);
        activity.startActivityForResult(intent,10);
    }

    public static void toMain(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }


    public static void toConfirmPassword(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }


    public static void toRegiste(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        // Code 20 is the one request code that differs from the others here.
        activity.startActivityForResult(intent,20);
    }




    /**
     * The bundle is nested as a single extra under "mynotice", with the count under "size", so the
     * target must call getBundleExtra with that key. The next three helpers use the same layout
     * with their own bundle keys.
     */
    public static void toAttifcation(Activity activity, Class toget, Bundle bundle, int noticenum) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("mynotice",bundle);
        intent.putExtra("size",noticenum);
        activity.startActivity(intent);
    }

    public static void toSystemMessage(Activity activity, Class toget,Bundle bundle,int noticenum) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("systemmessage",bundle);
        intent.putExtra("size",noticenum);
        activity.startActivity(intent);
    }

    public static void toAtricalMessage(Activity activity, Class toget,Bundle bundle,int noticenum) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("articalmessage",bundle);
        intent.putExtra("size",noticenum);
        activity.startActivity(intent);
    }

    public static void toPreviewList(Activity activity, Class toget, Bundle bundle, int noticenum) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("previewlist",bundle);
        intent.putExtra("size",noticenum);
        activity.startActivity(intent);
    }



    /**
     * type is always stored under "type". content goes under the key equal to type when type is
     * one of the four cases, e.g. type "userNo" yields type="userNo" and userNo=content.
     */
    public static void toAddInfo(Activity activity,Class toget,String type,String content) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("type",type);
        // Any other type passes only "type", and a null type makes the String switch throw
        // NullPointerException before the screen starts.
        switch (type){
            case "name":
                intent.putExtra("name",content);
                break;
            case "userNo":
                intent.putExtra("userNo",content);
                break;
            case "institute":
                intent.putExtra("institute",content);
                break;
            case "professional":
                intent.putExtra("professional",content);
                break;
        }
        activity.startActivity(intent);
    }

    public static void toSelfInfo(Activity activity,Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    public static void toAccountSafe(Activity activity,Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    public static void toWebViewShowInfo(Activity activity, Class toget, String url) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("url",url);
        activity.startActivity(intent);
    }


    public static void toFeedback(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);

    }

    public static void toGuidle(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }


    public static void toBookInfo(Activity activity, Class toget, String bookId, String bookTitle) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("bookId",bookId);
        intent.putExtra("booktitle",bookTitle);
        activity.startActivity(intent);
    }

    public static void toSearch(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    /**
     * The title goes under "title" here but under "booktitle" in toBookInfo, although both pass
     * the book id under "bookId".
     */
    public static void toArticleList(Activity activity, Class toget, String title, String bookId) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("title",title);
        intent.putExtra("bookId",bookId);
        activity.startActivity(intent);
    }

    /**
     * toClassDetialShow makes the same call with "show" set to true added.
     */
    public static void toClassDetial(Activity activity,Class toget, ClassInfo.DataEntity mData) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("data",mData);
        activity.startActivity(intent);
    }

    public static void toClassDetialShow(Activity activity,Class toget, ClassInfo.DataEntity mData) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("data",mData);
        // Only this flag tells the two class-detail launches apart at the target.
        intent.putExtra("show",true);
        activity.startActivity(intent);
    }

    public static void toSetting(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    public static void toMyInfo(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    public static void toMyCourse(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    public static void toMyCollect(Activity activity,Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    public static void toMyDownLoad(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    public static void toMyQuestion(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }


    public static void toRecent(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    /**
     * Passes the teacher and book ids and starts for a result with code 10.
     */
    public static void toAddClassSTime(Activity activity, Class toget, String teacherId, String bookId) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("teacherId",teacherId);
        intent.putExtra("bookId",bookId);
        activity.startActivityForResult(intent,10);
    }

    /**
     * testtime is passed as a String, so the target must parse it if it needs a number.
     */
    public static void toTest(Activity activity,Class toget,String conceptId,String testtime,String testid) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("conceptId",conceptId);
        intent.putExtra("testtime",testtime);
        intent.putExtra("testid",testid);
        activity.startActivity(intent);
    }

    /**
     * The id goes under "classtestId", the key toTestreport2 also uses.
     */
    public static void toTestanalysis(Activity activity,Class toget,String id) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("classtestId",id);
        activity.startActivity(intent);
    }

    /**
     * Here "data" holds a plain String, while toAddClassT and toClassDetial put a
     * ClassInfo.DataEntity under the same key. Each target must read the type its caller wrote.
     */
    public static void toStudyTime(Activity activity,Class toget,String data) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("data",data);
        activity.startActivity(intent);
    }

    public static void toAddClassS(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    public static void toAddClassTime(Activity activity, Class toget, String time) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("time",time);
        activity.startActivityForResult(intent,10);
    }
    /**
     * toAddClassTime and toAddClassT2 each pass one value and start for a result with code 10,
     * while toAddClassT3 starts without one.
     */
    public static void toAddClassT2(Activity activity, Class toget, String location) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("location",location);
        activity.startActivityForResult(intent,10);
    }

    public static void toAddClassT3(Activity activity, Class toget, String university) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("university",university);
        activity.startActivity(intent);
    }

    /**
     * Carries the same extras as toSendTest except "name".
     */
    public static void toChoicePreviewInner(Activity activity, Class toget, String conceptTitle, String conceptId, String classId, String bookid) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("conceptTitle",conceptTitle);
        intent.putExtra("conceptId",conceptId);
        intent.putExtra("classId",classId);
        intent.putExtra("bookid",bookid);
        activity.startActivity(intent);
    }
    //发布课堂测试
    public static void toSendTest(Activity activity, Class toget, String name, String conceptTitle, String conceptId, String classId, String bookid) {
        // The name goes under "name", the only key that toChoicePreviewInner does not also write.
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("name",name);
        intent.putExtra("conceptTitle",conceptTitle);
        intent.putExtra("conceptId",conceptId);
        intent.putExtra("classId",classId);
        intent.putExtra("bookid",bookid);
        activity.startActivity(intent);
    }

    /**
     * The record id goes under "id", next to the class name and concept title.
     */
    public static void toResultList(Activity activity, Class toget, String className, String conceptTitle, String id) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("className",className);
        intent.putExtra("conceptTitle",conceptTitle);
        intent.putExtra("id",id);
        activity.startActivity(intent);
    }

    /**
     * The flag goes under "chechined" and the bundle under "isSign".
     */
    public static void toSeeCheckinNum(Activity activity, Class toget,  boolean flag, Bundle bundle, int size) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("chechined",flag);
        intent.putExtra("isSign",bundle);
        // The count goes under "size", as in toAttifcation. toSeeCheckinNum2 differs only in its
        // bundle key.
        intent.putExtra("size",size);
        activity.startActivity(intent);

    }
    /**
     * The flag goes under "chechined" and the bundle under "noSign". The target must read these
     * exact spellings.
     */
    public static void toSeeCheckinNum2(Activity activity, Class toget,  boolean flag,Bundle bundle,int size) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("chechined",flag);
        intent.putExtra("noSign",bundle);
        intent.putExtra("size",size);
        activity.startActivity(intent);
    }

    public static void toPreviewPdf(Activity activity, Class toget, String pdfUrl) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        intent.putExtra("pdfUrl",pdfUrl);
        activity.startActivity(intent);
    }

    public static void toSendNotice(Activity activity, Class toget) {
        Intent intent = new Intent();
        intent.setClass(activity,toget);
        activity.startActivity(intent);
    }

    /**
     * @param activity
     * @param toget
     * @param imageUrl
     * @param isLocal 是否是本地的图片
     */
    public static void toWebViewShowImage(Context activity, Class toget, String imageUrl,boolean isLocal) {
            // The parameter is a Context. Starting an activity from a non-Activity context
            // requires FLAG_ACTIVITY_NEW_TASK, which this method does not set, so the context
            // given should be an Activity.
            Intent intent=new Intent();
            intent.setClass(activity,toget);
            intent.putExtra("imageUrl",imageUrl);
            intent.putExtra("isLocal",isLocal);
            activity.startActivity(intent);
    }

    public static void toSystemMessageDetial(Context activity, Class toget, MyMessage message) {
        Intent intent=new Intent();
        intent.setClass(activity,toget);
        // The message is passed whole under "MyMessage", the only key in this class that starts
        // with a capital letter. Like toWebViewShowImage, this method takes a plain Context.
        intent.putExtra("MyMessage",message);
        activity.startActivity(intent);
    }
}
