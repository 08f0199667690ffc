/*
 * Represents one row of a customer report that adds product and service detail to the inherited
 * customer data, and turns that row into XML. Callers fill the four totals through setters and
 * collect product and service names, either by passing whole sets or by adding names one at a
 * time. getXml then appends the row to a StringBuilder in one pass, and printXml writes the same
 * tags line by line to an XMLPrintWriter. The two outputs hold the same tags but not in the same
 * order, so their text differs.
 */
package de.mibetix.pos.reporting;

import java.io.IOException;
import java.util.HashSet;

import de.mibetix.xml.client.XMLPrintWriter;
import net.taldatec.util.Utils;

public class CustomerBuyingBehaviorListEntry extends CustomerListEntry {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until a set is assigned or the first name is added; a HashSet drops duplicate names and
	 * keeps no order.
	 */
	private HashSet<String> services;
	private HashSet<String> products;
	/**
	 * The four totals are primitives, so they default to 0.0 and can never be null.
	 */
	private double totalProductsSelection;
	private double totalServicesSelection;
	private double totalProducts;
	private double totalServices;

	public CustomerBuyingBehaviorListEntry() {
		super();
	}

	public double getTotalProductsSelection() {
		return totalProductsSelection;
	}

	public void setTotalProductsSelection(double totalProductsSelection) {
		this.totalProductsSelection = totalProductsSelection;
	}

	public double getTotalServicesSelection() {
		return totalServicesSelection;
	}

	public void setTotalServicesSelection(double totalServicesSelection) {
		this.totalServicesSelection = totalServicesSelection;
	}

	public double getTotalProducts() {
		return totalProducts;
	}

	public void setTotalProducts(double totalProducts) {
		this.totalProducts = totalProducts;
	}

	public double getTotalServices() {
		return totalServices;
	}

	public void setTotalServices(double totalServices) {
		this.totalServices = totalServices;
	}

	@Override
	public StringBuilder getXml(StringBuilder sb) {
		sb.append("<row>");
		sb.append("<salutation>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getSalutation(), "")));
		sb.append("</salutation>");
		sb.append("<customer_group_nm>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getCustomerGroup(), "")));
		sb.append("</customer_group_nm>");
		sb.append("<contact_nm>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getContactNm(), "")));
		sb.append("</contact_nm>");
		sb.append("<first_nm>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getFirstNm(), "")));
		sb.append("</first_nm>");
		sb.append("<email>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getEmail(), "")));
		sb.append("</email>");
		sb.append("<street>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getStreet(), "")));
		sb.append("</street>");
		sb.append("<postal_cd>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getPostalCd(), "")));
		sb.append("</postal_cd>");
		sb.append("<city>");
		sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getCity(), "")));
		sb.append("</city>");
		sb.append("<birthday>");
		// Dates are written with their plain toString form, unescaped; a null date leaves the
		// element empty.
		if (this.birthday != null) {
			sb.append(getBirthday());
		}
		sb.append("</birthday>");
		sb.append("<total_selection>");
		// coalesce supplies 0.0 when the total is null, so the element always holds a number.
		sb.append(Utils.coalesce(getTotalSelection(), 0.0));
		sb.append("</total_selection>");
		sb.append("<gross_total>");
		sb.append(Utils.coalesce(getTotal(), 0.0));
		sb.append("</gross_total>");
		sb.append("<first_visit>");
		if (this.firstVisit != null) {
			sb.append(getFirstVisit());
		}
		sb.append("</first_visit>");
		sb.append("<last_visit>");
		if (this.lastVisit != null) {
			sb.append(getLastVisit());
		}
		sb.append("</last_visit>");
		sb.append("<comment>");
		if (getComment()!=null) {
			sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getComment(), "")));
		}
		sb.append("</comment>");
		sb.append("<services>");
		// Names are joined with ", " in the set's iteration order, which HashSet does not fix:
		// {"Cut","Color"} may come out as "Cut, Color" or "Color, Cut". A null or empty set gives
		// <services></services>.
		if (getServices() != null) {
			String sep = "";
			for(String service: getServices()) {
				// Each name is escaped on its own; the separator is added before every name except
				// the first.
				sb.append(sep + net.ixvavel.tools.Utils.quoteXML(service));
				sep = ", ";
			}
		}
		sb.append("</services>");
		sb.append("<products>");
		if (getProducts() != null) {
			String sep = "";
			for(String product: getProducts()) {
				sb.append(sep + net.ixvavel.tools.Utils.quoteXML(product));
				sep = ", ";
			}
		}
		sb.append("</products>");
		sb.append("<phone>");
		if (getPhone() != null) {
			sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getPhone(), "")));
		}
		sb.append("</phone>");
		sb.append("<mobile>");
		if (getMobile() != null) {
			sb.append(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getMobile(), "")));
		}
		sb.append("</mobile>");
		sb.append("<total_products_selection>");
		// The getter returns a primitive that is boxed for coalesce, so the 0.0 default never
		// applies here and the stored value is written as it is.
		sb.append(Utils.coalesce(getTotalProductsSelection(), 0.0));
		sb.append("</total_products_selection>");
		sb.append("<total_services_selection>");
		sb.append(Utils.coalesce(getTotalServicesSelection(), 0.0));
		sb.append("</total_services_selection>");
		sb.append("<total_products>");
		sb.append(Utils.coalesce(getTotalProducts(), 0.0));
		sb.append("</total_products>");
		sb.append("<total_services>");
		sb.append(Utils.coalesce(getTotalServices(), 0.0));
		sb.append("</total_services>");
		sb.append("</row>");
		return sb;
	}

	/**
	 * Writes the row tag by tag through the writer and passes on any IOException. Each println("")
	 * ends the current output line. Birthday and comment share one line, as do the four product
	 * and service totals and first_visit.
	 */
	public void printXml(XMLPrintWriter xmlPrintWriter) throws IOException {
		xmlPrintWriter.println("<row>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<salutation>");
		xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getSalutation(), "")));
		xmlPrintWriter.print("</salutation>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<customer_group_nm>");
		xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getCustomerGroup(), "")));
		xmlPrintWriter.print("</customer_group_nm>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<contact_nm>");
		xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getContactNm(), "")));
		xmlPrintWriter.print("</contact_nm>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<first_nm>");
		xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getFirstNm(), "")));
		xmlPrintWriter.print("</first_nm>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<email>");
		xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getEmail(), "")));
		xmlPrintWriter.print("</email>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<street>");
		xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getStreet(), "")));
		xmlPrintWriter.print("</street>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<postal_cd>");
		xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getPostalCd(), "")));
		xmlPrintWriter.print("</postal_cd>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<city>");
		xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getCity(), "")));
		xmlPrintWriter.print("</city>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<birthday>");
		if (this.birthday != null) {
			// Concatenating with "" turns the date into its toString text before it is printed.
			xmlPrintWriter.print("" + getBirthday());
		}
		xmlPrintWriter.print("</birthday>");
		xmlPrintWriter.print("<comment>");
		if (getComment()!=null) {
			xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getComment(), "")));
		}
		xmlPrintWriter.print("</comment>");
		xmlPrintWriter.println("");
		// The totals come after the comment here, while getXml writes them after birthday. Code
		// that reads both outputs has to find elements by tag name, not by position.
		xmlPrintWriter.print("<total_selection>");
		xmlPrintWriter.print("" + Utils.coalesce(getTotalSelection(), 0.0));
		xmlPrintWriter.print("</total_selection>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<gross_total>");
		xmlPrintWriter.print("" + Utils.coalesce(getTotal(), 0.0));
		xmlPrintWriter.print("</gross_total>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<total_products_selection>");
		xmlPrintWriter.print("" + Utils.coalesce(getTotalProductsSelection(), 0.0));
		xmlPrintWriter.print("</total_products_selection>");
		xmlPrintWriter.print("<total_services_selection>");
		xmlPrintWriter.print("" + Utils.coalesce(getTotalServicesSelection(), 0.0));
		xmlPrintWriter.print("</total_services_selection>");
		xmlPrintWriter.print("<total_products>");
		xmlPrintWriter.print("" + Utils.coalesce(getTotalProducts(), 0.0));
		xmlPrintWriter.print("</total_products>");
		xmlPrintWriter.print("<total_services>");
		xmlPrintWriter.print("" + Utils.coalesce(getTotalServices(), 0.0));
		xmlPrintWriter.print("</total_services>");
		xmlPrintWriter.print("<first_visit>");
		if (this.firstVisit != null) {
			xmlPrintWriter.print("" + getFirstVisit());
		}
		xmlPrintWriter.print("</first_visit>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<last_visit>");
		if (this.lastVisit != null) {
			xmlPrintWriter.print("" + getLastVisit());
		}
		xmlPrintWriter.print("</last_visit>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<services>");
		if (getServices() != null) {
			String sep = "";
			// Uses the same ", " joining and order rule as getXml.
			for(String service: getServices()) {
				xmlPrintWriter.print(sep + net.ixvavel.tools.Utils.quoteXML(service));
				sep = ", ";
			}
		}
		xmlPrintWriter.print("</services>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<products>");
		if (getProducts() != null) {
			String sep = "";
			for(String product: getProducts()) {
				xmlPrintWriter.print(sep + net.ixvavel.tools.Utils.quoteXML(product));
				sep = ", ";
			}
		}
		xmlPrintWriter.print("</products>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<phone>");
		if (getPhone() != null) {
			xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getPhone(), "")));
		}
		xmlPrintWriter.print("</phone>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("<mobile>");
		if (getMobile() != null) {
			xmlPrintWriter.print(net.ixvavel.tools.Utils.quoteXML(Utils.coalesce(getMobile(), "")));
		}
		xmlPrintWriter.print("</mobile>");
		xmlPrintWriter.println("");
		xmlPrintWriter.print("</row>");
		xmlPrintWriter.println("");

	}

	/**
	 * Returns the stored set itself, not a copy, so changes the caller makes show up in the XML
	 * output.
	 */
	public HashSet<String> getServices() {
		return services;
	}

	/**
	 * Stores the caller's set as given; later calls to addService then add to that same
	 * caller-owned set.
	 */
	public void setServices(HashSet<String> services) {
		this.services = services;
	}

	/**
	 * Creates the set the first time a name is added, so an entry that never gets a service keeps
	 * null. Adding a name that is already there changes nothing.
	 */
	public void addService(String service) {
		if (this.services == null) {
			this.services = new HashSet<String>();
		}
		this.services.add(service);
	}
	
	public HashSet<String> getProducts() {
		return products;
	}

	public void setProducts(HashSet<String> products) {
		this.products = products;
	}

	/**
	 * Works the same way as addService, but for the product set.
	 */
	public void addProduct(String product) {
		if (this.products == null) {
			this.products = new HashSet<String>();
		}
		this.products.add(product);
	}


}
