/*
 * Holds one activity record and derives its sign-up and run state from timestamps stored as
 * strings of seconds. Each time check appends "000" to turn seconds into milliseconds before
 * comparing with the current clock. isSignUpOrNew and isActEnd are the two checks, and the label
 * methods build on them. A non-empty agps marks an activity that has been opened.
 */
package volunteer.app.bean;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import volunteer.app.util.DateUtil;

public class Activities {

    public String tid;
    public String subject;
    public String author;
    public String authorid;
    public String postdate;
    public String lastpost;
    public String lastposter;

    public String actmid;
    public String starttime;
    public String endtime;
    public String location;
    public String contact;
    public String telephone;
    public String signupstarttime;
    public String signupendtime;
    public String minparticipant;
    public String maxparticipant;
    public String ifcheack;
    public String aimg;
    public String ainfo;
    public String agps;


    public Activities(){}
    /**
     * optString returns an empty string for a missing key, so objects built here have no null
     * fields. Objects built by Gson instead leave missing fields null.
     */
    public Activities(JSONObject jsonObject) throws JSONException {
        tid = jsonObject.optString("tid");
        author = jsonObject.optString("author");
        authorid = jsonObject.optString("authorid");
        subject = jsonObject.optString("subject");
        postdate = jsonObject.optString("postdate");
        lastpost = jsonObject.optString("lastpost");
        lastposter = jsonObject.optString("lastposter");

        actmid = jsonObject.optString("actmid");
        starttime = jsonObject.optString("starttime");
        endtime = jsonObject.optString("endtime");
        location = jsonObject.optString("location");
        contact = jsonObject.optString("contact");
        telephone = jsonObject.optString("telephone");
        signupstarttime = jsonObject.optString("signupstarttime");
        signupendtime = jsonObject.optString("signupendtime");
        minparticipant = jsonObject.optString("minparticipant");
        maxparticipant = jsonObject.optString("maxparticipant");
        ifcheack = jsonObject.optString("ifcheack");
        aimg = jsonObject.optString("aimg");
        ainfo = jsonObject.optString("ainfo");
        agps = jsonObject.optString("agps");
    }


    /**
     * Returns 0 before sign-up opens, 2 after sign-up closes, and 1 in between. A time equal to
     * the start still counts as 0. For example, signupstarttime "1500000000" becomes 1500000000000
     * ms. A field that isn't all digits makes the Long constructor throw NumberFormatException.
     */
    public int isSignUpOrNew(){
        Date signuped = new Date(new Long(this.signupstarttime+"000"));
        Date signupeed = new Date(new Long(this.signupendtime+"000"));
        Date nowdate = new Date();

        if (nowdate.getTime() <= signuped.getTime()) return 0;  //还没到活动报名时间
        else if (nowdate.getTime() > signupeed.getTime()) return 2;  //已经过了报名结束时间
        return 1;
    }

    @Override
    public String toString() {
        // Joins the id, author, subject, formatted start time, location and participant limit, one
        // per line.
        return tid+",\n"
                +author+",\n"
                +subject+",\n"
                + DateUtil.getDateString(new Long(starttime+"000")) +",\n"
                +location+",\n"
                +maxparticipant;
    }

    /**
     * Gives one of three labels. An ended activity is "ended" whatever agps holds. A running
     * activity is "already opened" when agps has a value, and "open activity" when it is empty.
     */
    public String getStartBtnStr(){

        boolean isAlive = !isActEnd(); //活动没结束

        String str = "";
        if (isAlive){
            if (agps != null && !"".equals(agps)){
                str = "活动已开启";
            }else{
                str = "开启活动";
            }
        }else{
            str = "活动已结束";
        }
        return str;
    }

    /**
     * True only while the activity hasn't ended and agps is null or empty, which is the same case
     * where getStartBtnStr offers to open it.
     */
    public boolean isNoStartAct(){
        return !isActEnd() && (agps == null || "".equals(agps));
    }

    /**
     * Converts endtime from seconds to milliseconds. An end time equal to now still counts as not
     * ended.
     */
    public boolean isActEnd(){
        //结束时间
        Date aEndTime = new Date(new Long(endtime+"000"));
        Date now = new Date();
        if (now.getTime() > aEndTime.getTime()){ // 结束
            return true;
        }
        return false;
    }

    /**
     * Maps the sign-up window result to a label. Code 2, meaning sign-up has closed, is shown as
     * "in progress", and any other code gives an empty string.
     */
    public String getActStatuStr(){
        String actStatuStr = "";
        int earlyOrLate = this.isSignUpOrNew();

        switch (earlyOrLate){
            case 0:
                actStatuStr = "活动召集中...";
                break;
            case 1:
                actStatuStr = "活动报名中...";
                break;
            case 2:
                actStatuStr = "活动进行中...";
                break;

        }
        return actStatuStr;
    }
}
