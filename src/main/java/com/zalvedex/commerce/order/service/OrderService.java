/*
 * Declares two charge status codes and a processOrder method that returns a new, empty
 * OrderServiceResponse without reading the request.
 */
package com.zalvedex.commerce.order.service;

public class OrderService
{
    public static final int CHARGE_CAPTURED_STATUS = 2300;
    public static final int CHARGE_CANCELLED_STATUS = -1;

	
    public OrderService()
    {

    }

    public OrderServiceResponse processOrder(OrderServiceRequest osr)
    {
    	boolean success = false;
    	OrderServiceResponse serviceResponse = new OrderServiceResponse();
    
    	return serviceResponse;
    }
}
