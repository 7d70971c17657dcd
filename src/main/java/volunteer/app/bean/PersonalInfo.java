/*
 * Holds one user's profile fields as strings. getRoleStr maps role "1" to the ordinary volunteer
 * label and any other value to the team leader label.
 */
package volunteer.app.bean;

public class PersonalInfo {
    public String uid;
    public String username;
    public String password;
    public String salt;
    public String email;
    public String nation;
    public String true_name;
    public String id_card;
    public String id_card_type;
    public String sex;
    public String birth;
    public String zip;
    public String  address;
    public String regdate;
    public String regip;
    public String lastloginip;
    public String lastlogintime;
    public String situation;
    public String pol_status;
    public String edu;
    public String profession;
    public String work_unit;
    public String position;
    public String team;
    public String join_team;
    public String interest_project;
    public String memo;
    public String contact;
    public String reg_num;
    public String serv_area;
    public String role;
    public String serobj;
    public String serv_hours;
    public String serv_time;
    public String ifemail;
    public String serarea;
    public String ifcheck;
    public String udid;


    /**
     * role must be non-null, or equals throws NullPointerException. Any value other than "1",
     * including an empty string, counts as team leader.
     */
    public String getRoleStr(){
        return role.equals("1")?"普通志愿者":"志愿团队负责人";
    }
}
