package com.zalvedex.util.na_int;

import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.util.CDSServPFFileExtractBuilder;
import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.TransformParameter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

// Overrides extractFile so that each owner record's promo_key is filled
// from the promotion key lookup for the order's tracking id.

public class NaIntCatalogFileExtractBuilder
	extends CDSServPFFileExtractBuilder
{

	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;

	public NaIntCatalogFileExtractBuilder() {
	}

	/**
	 * Writes one extract file from rs, grouping consecutive rows with the same id into an order;
	 * returns true only if the file was fully written and closed.
	 */
	public boolean extractFile( ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath, String fileName, int pipelineId, int processingStatusId, String idFieldName ) 
	{
			
		boolean success = false;
		boolean fileClosed = false;
		int currentBatch;
		int orderSequenceNumber = 0;
		int ownerRecordSequenceNumber = 0;
	
		Hashtable runStats = this.getRunStats();
		currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
	
		Object[] outputMap = this.getOutputMap(extractFileId);
	
		// Entries 0, 1 and 2 are read as the owner, email and recipient maps, so fewer than three
		// cannot be used.
		if (outputMap.length < 3) {
			this.writeLog( "extractFile", "Output Map Not Valid");
			return( false );
		}
	
		ExtractPropertyMapItem ownerMap = (ExtractPropertyMapItem)outputMap[0];
		ExtractPropertyMapItem emailMap = (ExtractPropertyMapItem)outputMap[1];
		ExtractPropertyMapItem recipMap = (ExtractPropertyMapItem)outputMap[2];
	
		ArrayList orderParamList = new ArrayList();
		ArrayList orderMapList = new ArrayList();
		
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		BufferedWriter bfw = null;
		
		try{
			this.assureFile( filePath + fileName);
			int file_id = this.createExtractFile(this.getDataConn(), filePath, fileName);
			System.out.println("Assured File " + filePath + fileName);
			writeLog( "extractFile", "Assured File " + filePath + fileName);
			// Prepare the data conversion stream, writer, and buffer.
			fos = new FileOutputStream(filePath + fileName);
			osw = new OutputStreamWriter(fos);
			bfw = new BufferedWriter(osw);
		
			// Write static lines into output.
			writeStaticLines( this.getDataConn(), bfw, extractFileId, 0, file_id );

			int previousOrderId = 0;
			int currentOrderId = 0;
			int orderCol = 0;
			int orderTypeCol = 0;
			int orderType = 0;
			int previousOrderType = 0;
			int orderSequenceNumberIx = 0;
		        int promoKeyIx = 0; 
			// Determine mapping for owner record's promo_key field
			TransformParameter[] ownerTransformParameters = ownerMap.getTransformParameters();
			for( int tp=0; tp < ownerTransformParameters.length ; tp++ ) {
				if( ownerTransformParameters[tp].getSourceColumn().equals( NaIntCatalogFileExtractBuilder.PROMO_KEY_COLUMN)) {
				        // If no promo_key column is mapped, index 0 stays in use and the first
				        // owner field is overwritten with the promo key.
				        promoKeyIx = tp;
				        break;
				}
			}
			
			// Determine mapping for email record's order sequence number field
			TransformParameter[] emailTransformParameters = emailMap.getTransformParameters();
			for( int tp=0; tp < emailTransformParameters.length ; tp++ ) {
				if( emailTransformParameters[tp].getSourceColumn().equals( "orderSequenceNumber")) {
					orderSequenceNumberIx = tp;
					break;
				}
			}
			
			Object[] ownerParameters = null;
			Object[] recipParameters = null;
			Object[] emailParameters = null;
			
			//This is the set of records that make up an order -- once each order is read from the stream
			//and the type logic is determined.
			
			while( rowHeld || rs.next()) {
				rowHeld = false;
				orderCol = rs.findColumn( idFieldName);
				currentOrderId = rs.getInt( orderCol );
				
				orderTypeCol = rs.findColumn( "order_type_id");
				previousOrderType = orderType;
				orderType = rs.getInt( orderTypeCol );
				
				// Rows must arrive sorted by the id field, since a change of id is the only signal
				// that an order has ended.
				if( currentOrderId != previousOrderId ) {
					// An id of 0 marks that no order has been read yet, so real order ids must be
					// non-zero.
					if( previousOrderId != 0) {
						// The email record carries the sequence number of its order's owner
						// record, not the running count, so gift recipients do not shift it.
						emailParameters[orderSequenceNumberIx] = new Integer(ownerRecordSequenceNumber);
						orderParamList.add( emailParameters);
						orderMapList.add( emailMap );
						success = writeOrderSet( orderParamList, orderMapList, bfw, file_id, previousOrderId, previousOrderType);
						// Stops once the written count reaches the batch end, e.g. 50 per batch
						// in batch 3 stops after order 150; the current row belongs to the next
						// order and starts the next batch.
						if( success == true && pOrdersPerBatch > 0 && orderSequenceNumber >=
								pOrdersPerBatch ) {
						// Break out of while loop because we just read another complete order
						// so future batches can be done on next run.
						// already written, don't write it again below
						orderParamList.clear();
						orderMapList.clear();
						rowHeld = true;
						break;
						}
					}
				
					previousOrderId = currentOrderId;
					orderParamList.clear();
					orderMapList.clear();
				}
			
				// Lists are empty only right after an id change, so this branch handles the first
				// row of each order.
				if( orderParamList.size() == 0 )
				{	// First record of an order (owner, email, and recipient for gifts)
					orderSequenceNumber++;
					runStats.put("orderSequenceNumber", new Integer( orderSequenceNumber ));

					ownerRecordSequenceNumber = orderSequenceNumber;
					ownerParameters = createCallingParameters( rs, ownerMap, currentOrderId );
		
					ownerParameters[promoKeyIx]= this.retrieveCDSPromoKey( rs, ownerMap)	; 
					orderParamList.add( ownerParameters );
					orderMapList.add( ownerMap );
		
					emailParameters = createCallingParameters( rs, emailMap, currentOrderId );
		
					// If this is a gift order, add recipient record.		
					if( orderType == 2 ) {
						orderSequenceNumber++;
						runStats.put("orderSequenceNumber", new Integer( orderSequenceNumber ));
	
						recipParameters = createCallingParameters( rs, recipMap, currentOrderId ); 
						orderParamList.add( recipParameters );
						orderMapList.add( recipMap );
					}
				} else {
					// This is not the first Record (need owner or recipient)
					if( orderType == 1 ) // This is an owner
					{
						ownerParameters = createCallingParameters( rs, ownerMap, currentOrderId );
						ownerParameters[promoKeyIx]= this.retrieveCDSPromoKey( rs, ownerMap)	; 

						orderParamList.add( ownerParameters );
						orderMapList.add( ownerMap );

					}
					else { // This is a gift
						if( orderType == 2 ) {
							orderSequenceNumber++;
							runStats.put("orderSequenceNumber", new Integer( orderSequenceNumber ));
		
							recipParameters = createCallingParameters( rs, recipMap, currentOrderId ); 
							orderParamList.add( recipParameters );
							orderMapList.add( recipMap );
						}
					}
				}
	
			} // End while(rs.next())
						
			// Now write the last order and email order data.  Members of both sets leaving this loop
			// are assigned values in the logic blocks above.
			
			if( orderParamList.size() > 0 ) {
				emailParameters[orderSequenceNumberIx] = new Integer(ownerRecordSequenceNumber);
				orderParamList.add( emailParameters);
				orderMapList.add( emailMap );
	
				success = writeOrderSet( orderParamList, orderMapList, bfw, file_id, previousOrderId, orderType);
				
			}
			// Fewer records than this batch's upper bound means the source ran out, so no later
			// batch is needed.
			if( pOrdersPerBatch > 0 ) { 
				if( orderSequenceNumber < pOrdersPerBatch ) {
					this.setResultSetEmpty( true );
				}
			} else {
				this.setResultSetEmpty( true );
			}
	
			//
			//  Terminating static lines.
			//
			writeStaticLines( this.getDataConn(), bfw, extractFileId, 1, file_id );
			// End static lines.
			
			bfw.flush();
			bfw.close();
			fileClosed = true;
			rs = null;
			bfw = null;
		
		} catch (SQLException e) {
			writeLog( "extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
		} catch ( IOException e ){
			writeLog( "extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// On error the writer is closed here but false is still returned, because fileClosed
			// stays false.
			if( !fileClosed && bfw != null) {
				try{
					bfw.close();
				} catch( IOException ioe ) {
					writeLog( "extractFile", "Failed to close output file: " + ioe.getMessage());
					ioe.printStackTrace();
				}
			}
		}
		return( fileClosed );
	}

	 /*
	  * Looks up the promotion key from the row's tracking_id and
	  * payment_type_id (payment_type_id 1 is bill me).
	  */
	  public String retrieveCDSPromoKey( ResultSet rs, ExtractPropertyMapItem ownerMap){ 
	  
	   String promokey=null;
	   
	 int trackingIdCol  = 0; 
	 String trackingId  = null; 
	 
	 int paymentTypeCol  = 0; 
	 int paymentType  = 0; 
	 
	   try 
	   { 
	 	  final int PAY_TYPE_BILL_ME = 1; 	
	   
	   final int PROMOKEY_TYPE_BILL = 1;
	   final int PROMOKEY_TYPE_PAID = 3;
	   
		trackingIdCol = rs.findColumn(TRACKING_ID_COLUMN);
		trackingId =rs.getString( trackingIdCol);
		
		System.out.println("Inside retrieveCDSPromoKey trackingId "+trackingId);

		paymentTypeCol = rs.findColumn(PAYMENT_TYPE_COLUMN);
		paymentType= rs.getInt(paymentTypeCol);
		
		System.out.println("Inside retrieveCDSPromoKey paymentType "+paymentType);

		 
		//Bill me orders look up the bill promo key, all others the paid one
		 int promoLookupCode = 0;
	   
	   
	   // Any payment type other than 1, including 0 from a null column, uses the paid promo key.
	   if( paymentType ==  PAY_TYPE_BILL_ME)	   
		   promoLookupCode    = PROMOKEY_TYPE_BILL;
	   else 
	   promoLookupCode    = PROMOKEY_TYPE_PAID;

	   
	  // trackingId is passed both as the second and the last argument.
	  promokey = OrderUtils.getPromotionKey(this.getDataConn(),trackingId ,promoLookupCode,trackingId);

	  		   
	   System.out.println("Inside retrieveCDSPromoKey promokey "+promokey);

	   }catch (SQLException e) {
			writeLog( "extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
		} 
	  	

		return promokey; 
	  
	  }

	  public static final String TRACKING_ID_COLUMN  =  "tracking_id"; 
	  public static final String PAYMENT_TYPE_COLUMN  =  "payment_type_id"; 
	  public static final String PROMO_KEY_COLUMN = "promo_key";
	  public static final int PAY_TYPE_BILL_ME = 1; 

	public static final int PROMOKEY_TYPE_BILL = 1;
    public static final int PROMOKEY_TYPE_PAID = 3;

}
