/*
 * Ties one Customer and one MagInfo to a purchase date and a quantity, storing each as given
 * except quantity, which falls back to "1" when blank.
 */
package com.zalvedex.ips.bean;

/**
 * POJO that contains details of Order
 * Order comprises details of customer, mag
 * and date of purchase of mag
 */
public class Order {

    private Customer customer;
    private MagInfo magInfo;
    private String dateOfPurchase = "";
    private String quantity = "1";

    public Order() {
        super();
    }
    
    /**
     * Both customer and magInfo must be set first, because their toString methods are called
     * directly.
     */
    public String toString(){
        
     return "\nOrder :"
     + "\n" + customer.toString()
     + magInfo.toString()
     + "\ndateOfPurchase - "+ dateOfPurchase
     + "\nquantity - "+ quantity;
    }

  
    public Customer getCustomer() {
        return customer;
    }

    public String getDateOfPurchase() {
        return dateOfPurchase;
    }

    public MagInfo getMagInfo() {
        return magInfo;
    }

    public void setCustomer(Customer value) {
        customer = value;
    }

    public void setDateOfPurchase(String value) {
        dateOfPurchase = value;
    }

    public void setMagInfo(MagInfo value) {
        magInfo = value;
    }
	
	public String getQuantity(){
     	return quantity;
	}
	
	/**
	 * The trim is used only for the blank test: "  " becomes "1", but " 3 " is stored untrimmed,
	 * and a null argument throws NullPointerException.
	 */
	public void setQuantity(String inQty){
		if (inQty.trim().equalsIgnoreCase(""))
		{
     		quantity = "1";
		}
		else{
     		quantity = inQty;		
		}
		
	}



}
