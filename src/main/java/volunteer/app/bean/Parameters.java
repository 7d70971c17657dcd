/*
 * Name/value string pair; the no-argument constructor leaves both null.
 */
package volunteer.app.bean;

public class Parameters {
    public String name;
    public String value;

    public Parameters(String name,String value){
        this.name = name;
        this.value = value;
    }

    public Parameters(){}
}
