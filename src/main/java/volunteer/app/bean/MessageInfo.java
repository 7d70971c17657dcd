/*
 * Plain holder for one message record: public string fields with no behaviour.
 */
package volunteer.app.bean;

public class MessageInfo {

    public String ID;
    public String CONTENT;
    public String mtype;
    public String USERID;
    public String PLATFORM;
    public String STATUS;
    public String CREATETIME;
    public String EXT1;
    public String EXT2;
    public String EXT3;
}
