/*
 * Holds one named group of name/value entries for XML saving, keeping the group name in a JavaFX
 * StringProperty so views can bind to it while JAXB reads and writes it through getName and
 * setName.
 */
package info.jalralor.gigaxml;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class DataList {

    private StringProperty name;
    
    private List<DataIN> data=new ArrayList<>();

    /**
     * JAXB needs this public no-arg constructor; it starts the group with one entry whose name and
     * data are null.
     */
    public DataList(){
        this(null,null,null);
    }

    DataList(String name, String nam, String dat){
        this.name=new SimpleStringProperty(name);
        data.add(new DataIN(nam,dat));
    }


    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public void setData(List<DataIN> data) {
        this.data = data;
    }

    public List<DataIN> getData() {
        return data;
    }

    public StringProperty nameProperty() {
        return name;
    }

}
