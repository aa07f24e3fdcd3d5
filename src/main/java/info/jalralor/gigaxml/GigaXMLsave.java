/*
 * Keeps an in-memory list of named groups, each holding name/value text entries, and saves or
 * loads the whole list as one XML file through JAXB and DataListWrapper. Callers write with
 * recordByName or add, look values up with searchInAName, and walk everything by position with
 * maxIndex, maxIndexGroup and findRead. namefile_old remembers the last file written or loaded so
 * load_up can skip rereading it. Any ':' in a file name becomes '_' on disk.
 */
package info.jalralor.gigaxml;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.control.Alert;

public class GigaXMLsave {

    private List<DataList> datainfo=new ArrayList<>();

    /**
     * Logical name of the file whose contents are in datainfo; load_up compares against it, and it
     * starts empty.
     */
    private String namefile_old="";

    /**
     * Returns the value of the first entry called name in the first group called group, or an
     * empty string when either is missing; Objects.equals is used, so null matches null.
     */
    public String searchInAName(String group, String name){
        String otv="";
        for (int index=0;index<datainfo.size();index++){
            if (Objects.equals(group,datainfo.get(index).getName())){
                for (int index1=0;index1<datainfo.get(index).getData().size();index1++){
                    if (Objects.equals(name,datainfo.get(index).getData().get(index1).getName())){
                        otv=datainfo.get(index).getData().get(index1).getData();
                        break;
                    }
                }
                break;
            }
        }

        return otv;
    }

    /**
     * Переименовывает группы данных
     * @param find - текст который необходимо заменить
     * @param newname  - текст на который необходимо заменить
     * @return true, если все группы найдены и переименованы
     */
    public boolean renameGroup(String[] find,String[] newname) {
        boolean noError=true;

        // The arrays must pair up, and renaming goes in order with no undo when a later name is
        // missing, so find {"a","x"} with only a present renames a and returns false. A renamed
        // group can be matched again: find {"a","b"} with newname {"b","c"} turns a into c.
        if (find.length==newname.length) {
            for (int ind=0;ind<find.length;ind++) {
                boolean temp_noError=false;
                for (int index = 0; index < datainfo.size(); index++) {
                    // Prints each comparison to standard output.
                    System.out.print("\n >>" + datainfo.get(index).getName()+"   f: "+find[ind]);
                    if (Objects.equals(find[ind], datainfo.get(index).getName())) {
                        datainfo.get(index).setName(newname[ind]);

                        temp_noError=true;
                        break;
                    }
                }
                if (noError&!temp_noError){
                    noError=false;
                }

            }
        }else {
            noError=false;
        }
        return noError;
    }

    /**
     * Удаляет группу данных по названию
     * @param nameGroup  - название группы которую  нужно удалить
     * @return - true, если группа найдена и удалена
     */
    public  boolean clearGroup(String nameGroup) {
        boolean otv=false;
        for (int index=0;index<datainfo.size();index++){

            // Only the first group with that name is removed.
            if (Objects.equals(datainfo.get(index).getName(),nameGroup)){
                datainfo.remove(index);
                otv=true;
                break;
            }
        }
        return otv;
    }


    /**
     * Upserts: sets the value of every entry called name in every group called group, appends a
     * new entry to a matching group that lacks it, and creates the group with that one entry when
     * no group matches.
     */
    public  void recordByName(String group, String name, String data) {

        boolean no_ok=true;

        for (int index=0;index<datainfo.size();index++){

            if (Objects.equals(group,datainfo.get(index).getName())){
                no_ok=false;
                boolean no_ok1=true;
                for (int index1=0;index1<datainfo.get(index).getData().size();index1++){
                    if (Objects.equals(name,datainfo.get(index).getData().get(index1).getName())){
                        no_ok1=false;
                        datainfo.get(index).getData().get(index1).setData(data);
                    }
                }
                if (no_ok1){
                    datainfo.get(index).getData().add(new DataIN(name,data));
                }
            }

        }
        if (no_ok){

            datainfo.add(new DataList(group ,name,data));

        }

    }

    /**
     * namestr must have at least as many items as datastr; extra names are ignored.
     */
    public void add(String name,String[] namestr,String[] datastr){
        for (int index=0;index<datastr.length;index++) {
            recordByName(name, namestr[index],datastr[index]);
        }
    }

    /**
     * The name is stored unchanged, so load_up compares it without the ':' replacement.
     */
    public void write_down(String namefile){

        File file=new File(namefile.replace(':','_'));
        savePersonDataToFile(file);
        namefile_old=namefile;     // данные в памяти теперь - данные этого файла




    }

    public boolean load_up(String namefile){

        boolean otv=false;

        // When the name matches the last save or load, the data in memory is taken as current and
        // the file is not read.
        if (Objects.equals(namefile_old,namefile)){
            otv=true;

        }else{

            File file=new File(namefile.replace(':','_'));

            if (file.exists()){
                otv=loadPersonDataFromFile(file);
            }


            if (otv){
                namefile_old=namefile;
            }

        }

        return otv;
    }


    /**
     * nameData 0 gives the group name (null becomes "null"); nameData n gives entry n-1, its name
     * when name is true, else its value, so valid values run from 0 to maxIndexGroup(index).
     */
    public String findRead(int index,int nameData,boolean name){
        String x =null;

        if (nameData==0){
            x=String.valueOf(datainfo.get(index).getName());
        }else {
            if (name){
                x = datainfo.get(index).getData().get(nameData - 1).getName();
            }else{
                x = datainfo.get(index).getData().get(nameData - 1).getData();
            }
        }


        return x;
    }

    public String getNamefile_old(){
        return namefile_old;
    }


    public int maxIndex(){

        return datainfo.size();
    }

    public int maxIndexGroup(int index){

        return datainfo.get(index).getData().size();
    }



    /**
     * On any failure it shows a modal JavaFX error alert, so it must run on the JavaFX application
     * thread.
     */
    private void savePersonDataToFile(File file) {
        try {



            JAXBContext context = JAXBContext.newInstance(DataListWrapper.class);
            Marshaller m = context.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            // Оборачиваем наши данные.
            DataListWrapper wrapper = new DataListWrapper();
            wrapper.setData(datainfo);
            // Маршаллируем и сохраняем XML в the given file.
            m.marshal(wrapper, file);
        } catch (Exception e) { // catches ANY exception
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Ошибка");
            alert.setHeaderText("Невозможно сохранить данные!");
            alert.setContentText("При закрытии программы, данные не сохранятся.");
            alert.showAndWait();

        }
    }


    private boolean loadPersonDataFromFile(File file) {

        boolean otv=true;

        try {
            JAXBContext context = JAXBContext.newInstance(DataListWrapper.class);
            Unmarshaller um = context.createUnmarshaller();
            // Чтение XML из файла и демаршализация.
            DataListWrapper wrapper = (DataListWrapper) um.unmarshal(file);

            // datainfo is cleared only after unmarshal succeeds, so a failed read leaves the
            // current data in place; a file with no case elements leaves it empty.
            datainfo.clear();
            if (wrapper.getData()!=null) datainfo.addAll(wrapper.getData());


        }catch (Exception e) { // catches ANY exception


            otv=false;

        }


        return otv;
    }
}
