/*
 * Holds one album post whose image paths are relative and get joined to the WEB prefix when URLs
 * are built.
 */
package volunteer.app.bean;

import java.util.ArrayList;

public class Album {
    public String ID;
    public String USERID;
    public String ADR;
    public String CREATETIME;
    public String GPS;
    public String IMGURL;
    public String CONTENT;
    public String AID;
    public String STATUS;
    public String EXT1;
    public String EXT2;
    public String EXT3;
    public String WEB;
    public String ctime;

    public ArrayList<String> imgs;

    public String getImgUrl(){
        return WEB+IMGURL;
    }

    /**
     * Index i must be within imgs, and imgs must be set before this or getImgsUrlList is called.
     */
    public String getImgListUrl(int i){
        return WEB+imgs.get(i);
    }

    /**
     * Builds a new list in the same order as imgs, each entry prefixed with WEB.
     */
    public ArrayList<String> getImgsUrlList(){
        ArrayList<String> urls = new ArrayList<String>();
        for (int i=0;i<imgs.size();i++){
            urls.add(getImgListUrl(i));
        }
        return urls;
    }

    /**
     * Returns an HTML snippet with EXT1 as a coloured #tag followed by CONTENT, for display in a
     * view that renders HTML.
     */
    public String getContent(){
        return "<html><body><font color=\"#00bbaa\">#"+EXT1+"#</font><span>"+CONTENT+"</span></body></html>";
    }

}
