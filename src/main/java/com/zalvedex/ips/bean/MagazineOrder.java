/*
 * Groups one Partner with a list of Order objects that addOrder appends to; toString prints the
 * partner and then each order in insertion order.
 */
package com.zalvedex.ips.bean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * POJO that contains details of the Magazine Order
 * related to customer, mag details, partner info
 */
public class MagazineOrder {

    private Partner partner;
    private ArrayList orders = new ArrayList();

    public MagazineOrder() {
        super();
    }


    /**
     * Fails with NullPointerException while partner is still null.
     */
    public String toString(){
        
     String show = "\nMagazineOrder :"
     +"\n" + partner.toString();

     for (Iterator it = orders.iterator(); it.hasNext(); ) { 
        Order order = (Order)it.next();
        show = show + "\n"+order.toString();
    }
  
     return show;
    }


   
    /**
     * Returns the live list, not a copy, and setOrders likewise keeps the caller's list, so
     * changes through either side are shared.
     */
    public ArrayList getOrders(){
        return orders;
    }
    
    public void addOrder(Order order){
        orders.add(order);
    }
    
    
    public Partner getPartner(){
        return partner;
    }


    public void setOrders(ArrayList value){
        orders = value;
    }
    
    public void setPartner(Partner value){
        partner = value;
    }


}
