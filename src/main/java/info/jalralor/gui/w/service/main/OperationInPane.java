/*
 * Routes add, delete and list operations on a pane to callbacks supplied by the caller. The pane
 * itself is never held here. Each call takes it from the shared list by the clkElement index and
 * passes it, with the argument, to OnAdd, OnDel or OnListObject, so the list order must match the
 * indexes callers use.
 */
package info.jalralor.gui.w.service.main;

import java.util.List;

public class OperationInPane {

	private List<Object> object;
	private OnAdd onAdd;
	private OnDel onDel;
	private OnListObject onListObject;
	
	public OperationInPane(List<Object> o, OnAdd onAdd, OnDel onDel, OnListObject onListObject) {
		this.object = o;
		this.onAdd = onAdd;
		this.onDel = onDel;
		this.onListObject = onListObject;
	}
	
	public void addToPane(Object add, int clkElement) {
		this.onAdd.add(object.get(clkElement), add);
	}
	
	public void delInPane(Object del, int clkElement) {
		this.onDel.del(object.get(clkElement), del);
	}
	
	public String[] getPaneForXML(int clkElement) {
		return this.onListObject.getListObject(object.get(clkElement));
	}
	
	public interface OnAdd {
		void add(Object pane, Object add);
	}
	
	public interface OnDel {
		void del(Object pane, Object del);
	}
	
	public interface OnListObject {
		String[] getListObject(Object pane);
	}

}
