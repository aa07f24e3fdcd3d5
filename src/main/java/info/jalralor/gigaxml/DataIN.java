/*
 * Holds a name and a data string, each wrapped in its own JavaFX property that the getters and
 * setters read and write. The no-argument constructor starts both values as null.
 */
package info.jalralor.gigaxml;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class DataIN {

    private StringProperty name;

    private StringProperty data;

    public DataIN(){
        this(null,null);
    }

    public DataIN(String name, String data){
        this.name=new SimpleStringProperty(name);
        this.data=new SimpleStringProperty(data);
    }


    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public String getData() {
        return data.get();
    }

    public void setData(String data) {
        this.data.set(data);
    }

}
