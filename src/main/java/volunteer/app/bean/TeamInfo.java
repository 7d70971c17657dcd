/*
 * Holds one team account's profile fields as strings, with the same role-to-label mapping as the
 * personal profile.
 */
package volunteer.app.bean;

public class TeamInfo {

    public String tid;
    public String uid;
    public String username;
    public String member;
    public String serv_area;
    public String serv_comunity;
    public String act_count;
    public String regdate;
    public String lastlogintime;
    public String lastloginip;
    public String edu;
    public String work_unit;
    public String nation;
    public String zip;
    public String id_card_type;
    public String sex;
    public String address;
    public String reg_num;
    public String reg_auth;
    public String ifcheck;
    public String password;
    public String salt;
    public String email;
    public String contact;
    public String id_card;
    public String true_name;
    public String profession;
    public String birth;
    public String regip;
    public String serarea;
    public String role;
    public String pol_status;
    public String volunteer_exp;
    public String interest_project;
    public String position;
    public String memo;

    /**
     * Same mapping as PersonalInfo: only "1" is an ordinary volunteer, every other non-null value
     * is a team leader.
     */
    public String getRoleStr(){
        return role.equals("1")?"普通志愿者":"志愿团队负责人";
    }
}
