/*
 * Gives JAXB a root element, savedata, around the group list, and writes each group as a case
 * element.
 */
package info.jalralor.gigaxml;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "savedata")
public class DataListWrapper {

    private List<DataList> data;

    @XmlElement(name = "case")
    public void setData(List<DataList> data) {
        this.data = data;
    }

    public List<DataList> getData() {
        return data;
    }

}
