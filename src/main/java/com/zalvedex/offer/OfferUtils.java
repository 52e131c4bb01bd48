package com.zalvedex.offer;

import com.zalvedex.offer.bean.OfferContentBean;
import com.zalvedex.offer.bean.OrderBean;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * class used to hold generic methods required for Offer package
 */
public class OfferUtils
{

	/**
	* commits orders to the database
	*@param 	orders	- orders to commit to the database
	*@param		request	- HTTPServletRequest used to get current session
	*@return	boolean - true when order was submitted successfully, false 
	*					  otherwise
	*/
	
	public static boolean commitOrders(Collection orders, HttpServletRequest request)
	{
		// Returns true only when submitOrders completes without an OrderException; a null
		// collection or a failed submit both give false.
		boolean retVal = false;
		OrderManager orderManager = null;
		
		if (orders != null)
		{
			orderManager = new OrderManager();
			
			try
			{
				// The reference is replaced by the collection submitOrders returns, so the session
				// holds that result rather than the caller's input.
				orders = orderManager.submitOrders(orders);
				// getSession() creates a session if none exists. The session is written only after
				// a successful submit, so a failure leaves any earlier "orders" attribute in
				// place.
				request.getSession().setAttribute("orders",orders);
				retVal = true;
			}
			catch(OrderException oe)
			{
				retVal = false;
			}
		}
		else
		{
			retVal = false;
		}
	
		return retVal;
	}
	
	/**
	* sets the tracking parameters (lookup) to a single order
	*@param		orderBean	- order to set the tracking parameters on
	*@param		request	- HTTPServletRequest used to get current session
	*/
	public static void setTrackingParametersToOrder(OrderBean orderBean, HttpServletRequest request)
	{
		// Session attributes "trkid", "lid" and "sid" must hold Strings or the casts below throw
		// ClassCastException. An absent attribute leaves the matching bean field as it was.
		HttpSession session = request.getSession(true);
		
		String tmpVal = null;
				
		if (session.getAttribute("trkid") != null)
		{
			tmpVal = (String) session.getAttribute("trkid");
			orderBean.setTid(tmpVal);
		}
		
		if (session.getAttribute("lid") != null)
		{
			tmpVal = (String) session.getAttribute("lid");
			orderBean.setLid(tmpVal);
		}
		
		if (session.getAttribute("sid") != null)
		{
			tmpVal = (String) session.getAttribute("sid");
			orderBean.setSid(tmpVal);
		}
	}
	
	/**
	* sets the tracking parameters (lookup) to a collection of orders
	*@param		request	- HTTPServletRequest used to get current session
	*@param		inOrders	- Collection of OrderBeans to get tracking parameters
	*/
	public static void setTrackingParametersToOrder(Collection inOrders, HttpServletRequest request)
	{
		OrderBean tempOrder = null;
		
		// A null or empty collection does nothing. Every element must be an OrderBean.
		if (inOrders != null)
		{
			if (inOrders.size() > 0)
			{
				Iterator orderIterator = inOrders.iterator();
		
				while (orderIterator.hasNext())
				{
					tempOrder = (OrderBean) orderIterator.next();
					setTrackingParametersToOrder(tempOrder, request);
				}
			}		
		}	
	}
	
	/**
	* gets an HTML page into a string
	*@param		pOfferContentBean	- the OfferContent describing the content
	*@return	String	- HTML Page in string format
	*/
	public static String getHTMLOfferContent(OfferContentBean pOfferContentBean)
	{
		String tmpOut = "";
		
		try
        {
            // The URI is appended directly to the fixed root, so it must start with "/"; for
            // example "/offers/a.html" reads ROOT/offers/a.html.
            FileReader fr = new FileReader("/rdappls/sites/rddotcom/webapps/ROOT" + pOfferContentBean.getUri());
            BufferedReader br = new BufferedReader(fr);
            
            try
            {
                // The loop ends as soon as the reader reports no ready data.
                while (br.ready())
                {
                    // readLine strips line terminators, so the lines are joined with no separator
                    // between them.
                    tmpOut += br.readLine();
                }
            }
            catch (IOException ioe)
            {
                System.out.println("OfferUtils.getHTMLOfferContent() - IOException > " + ioe.getMessage());
                // Any read error discards the text gathered so far, so callers get either the
                // whole page or "".
                tmpOut = "";
            }
            finally
            {
                try
                {
                    br.close();
                }
                catch (IOException cioe)
                {
                    System.out.println("OfferUtils.getHTMLOfferContent() - IOException > " + cioe.getMessage());
                }
            }
        }
        catch (FileNotFoundException fnfe)
        {
            System.out.println("OfferUtils.getHTMLOfferContent() - FileNotFoundException > " + fnfe.getMessage());
            tmpOut = "";
        }
		
		return tmpOut;
	}
	
	/**
	* receives a collection of offer content and looks for the value passed in for the slot id 
	*@param		offerContent	- collection of offer content in OfferContentBean format
	*@param		OfferContentName	- the offer content name to search for
	*@return	String	- returns value of email id
	*/
	public static String getEmailID(Collection offerContent, String OfferContentName)
	{
		// The result stays "" when nothing matches or the file cannot be read.
		String emailID = "";
		
		if (offerContent != null)
		{
			Iterator offerContentIt = offerContent.iterator();
			OfferContentBean tempOfferContent;
			
			while (offerContentIt.hasNext())
			{
				tempOfferContent = (OfferContentBean) offerContentIt.next();
				// Only HTML_BLOB (type 1) entries are considered. Their template slot name must be
				// non-null or equals throws.
				if (tempOfferContent.getType() == 1)
				{
					if (tempOfferContent.getTemplateSlotName().equals(OfferContentName))
					{
						emailID = OfferUtils.getHTMLOfferContent(tempOfferContent);
						// The first matching entry wins; later entries with the same slot name are
						// ignored.
						break;
					}
				}
			}
		}
		
		return emailID;
	}
	
}
