/*
 * Holds one user's sign-up record for an activity: sign-up, payment, approval and refund fields as
 * strings. The methods turn the numeric codes in status, isSign and ispass into display labels.
 * Each parses its code with new Integer, so a non-numeric code throws NumberFormatException, and a
 * code outside the handled cases gives an empty string.
 */
package volunteer.app.bean;

public class PersonalActivities {

    public String tid; // 活动 id
    public String fid;
    public String subject;
    public String agps;
    public String duty;//岗位职责
    public String totalcash; //总费用
    public String actuid; //报名入库id
    public String ifpay; //是否付款
    public String out_trade_no; //订单号
    public String signupnum; //报名人数
    public String signuptime; //报名时间
    public String signupdetail; //报名详情
    public String status; //火热报名中为0，火热进行中为1，已结束为2
    public  String endtime; //活动结束时间
    public  String isSign; //是否签到，未签到为n，签到为0，签离为1，已签离为2
    public  String isadditional;//是否允许修改报名信息

    public String ispass; //审批是否通过  0代审批 1通过 2不通过
    public String ifcheck; //是否已经审批过
    public String batch_detail_no; //退款批次号
    public String refundreason; //退款原因
    public String isrefund; //是否退款，退款为1，未退为n
    public String refundcost; //退款金额
    public String location;
    public String starttime;
    public String nickname;
    public String message;
    public String address;
    public String additionalreason;  //不符合要求原因
    public String contact;
    public String telephone;
    public String username;
    public String mobile;
    public String issubstitute;// 填写充抵费总数
    public String uid;
    public String hascar;
    public String fromuid;
    public String ifanonymous;
    public String fromusername;
    public String aimg;
    public String ainfo;
    public String fupid;
    public String authorid;
    public String author;
    public String actmid;



    /**
     * status must be numeric. For example, "1" yields "hot, in progress".
     */
    public String getActStatu(){
        int statu = new Integer(status);
        String state = "";
        switch (statu){
            case 0:
                state = "火热报名中...";
                break;
            case 1:
                state = "火热进行中...";
                break;
            case 2:
                state = "活动已结束";
                break;
        }
        return state;
    }

//    isSign:"n"为未报名  0签到 1签离 2已签离

    public String getSignStatu(){
        String state = "";

        // Before sign-in, the label depends only on whether status is "0" (sign-up open). Any
        // other status reads as ended. A null isSign throws NullPointerException here.
        if (isSign.equals("n")){
            if (status.equals("0"))
                state = "活动报名中";
            else
                state = "已结束";
        }else{
            // Reached only when isSign isn't "n", so it must then be 0, 1 or 2.
            int statu = new Integer(isSign);
            switch (statu){
                case 0:
                    state = "签到";
                    break;
                case 1:
                    state = "签离";
                    break;
                case 2:
                    state = "已签离";
                    break;
            }
        }
        return state;
    }

    /**
     * False only for exactly "n". A null or any other value allows signing.
     */
    public boolean canSign(){
        boolean ret = true;
        if ("n".equals(isSign))
            ret = false;
        return ret;
    }

    //ispass: 0，待审批  //1 通过  //2审批不通过 //3 已取消
    public  String getPassStatu(){
        String statuStr = "";
        // Null and empty codes are both treated as pending, so new Integer is never reached with
        // them.
        if (ispass == null){
            statuStr = "待审批";
        }else if ("".equals(ispass)) {
            statuStr = "待审批";
        }else {
            int statu = new Integer(ispass);
            switch (statu){
                case 0:
                    // Codes 0 and 1 return coloured HTML, while 2 and 3 are plain text, so the
                    // caller must render HTML for this to show correctly.
                    statuStr = "<html><body><font color=\"#336666\">待审批</font></body></html>";
                    break;
                case 1:
                    statuStr = "<html><body><font color=\"#3366FF\">通过审批</font></body></html>";
                    break;
                case 2:
                    statuStr = "审批不通过";
                    break;
                case 3:
                    statuStr = "已取消";
                    break;
            }
        }
        return statuStr;
    }

    /**
     * Gives a reason only for code 2 (rejected by an administrator). Every other code, including
     * null and empty, yields "none".
     */
    public  String getPassStatuMsg(){
        String statuStr = "";
        if (ispass == null){
            statuStr = "无";
        }else if ("".equals(ispass)) {
            statuStr = "无";
        }else {
            int statu = new Integer(ispass);
            switch (statu){
                case 0:
                    statuStr = "无";
                    break;
                case 1:
                    statuStr = "无";
                    break;
                case 2:
                    statuStr = "被管理员拒绝报名";
                    break;
                case 3:
                    statuStr = "无";
                    break;
            }
        }
        return statuStr;
    }
}
