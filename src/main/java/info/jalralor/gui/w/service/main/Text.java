/*
 * Exposes an element's text through get and set callbacks and moves that text to and from the
 * "Text" attribute of an XML element. The object list holds the underlying elements, and the
 * public clkElement field chooses the one setElement and getElement act on. The same chosen object
 * is handed to the Binding before it runs, so clkElement must be set before either call.
 */
package info.jalralor.gui.w.service.main;

import info.jalralor.gui.main.W;
import info.jalralor.gui.main.service.ElementXML;
import info.jalralor.gui.w.service.impose.Binding;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Text implements ElementXML {
	
	private final String nameClass = "Text";
	
	public int clkElement = 0;

	public List<Object> object;
	private OnSet onSet;
	private OnGet onGet;
	
	public Binding binding;
	
	public Text(List<Object> o, OnSet onSet, OnGet onGet, W w) {
		binding = new Binding(w, this);
		this.object = o;
		this.onSet = onSet;
		this.onGet = onGet;
	}
	
	public void setText(int clkElement, String text) {
		this.onSet.set(object.get(clkElement), text);
	}
	
	public String getText(int clkElement) {
		return this.onGet.get(object.get(clkElement));
	}

	@Override
	public void setElement(Document doc, Element childElement, W w) {
		childElement.setAttribute("Text", getText(this.clkElement));
		
		binding.clkElement = this.object.get(this.clkElement);
		binding.setElement(doc, childElement, w);
	}
	
	@Override
	public void getElement(Node node, W w) {
		Node text = node.getAttributes().getNamedItem("Text");
		// If the attribute's value is null, the current text is left unchanged.
		if (text.getNodeValue() != null) {
			setText(this.clkElement, text.getNodeValue());
		}
		
		binding.clkElement = this.object.get(this.clkElement);
		binding.getElement(node, w);
	}

	
	public interface OnSet {
		void set(Object props, String text);
	}
	
	public interface OnGet {
		String get(Object props);
	}
	
}
