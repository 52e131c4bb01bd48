<%@ taglib uri="/WEB-INF/partners.tld" prefix="partners" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html><head><title>Partner invoices</title></head><body>
<html:errors/>
<form action="<%= request.getContextPath() %>/partnerInvoice.do" method="post">
Partner <select name="partnerId"><partners:partner><option value="<%= pageContext.getAttribute("value") %>"><%= pageContext.getAttribute("text") %></option></partners:partner></select><br/>
Partner name <input name="partnerName"/> contact <input name="partnerContactName"/><br/>
Address <input name="partnerAddress1"/> <input name="partnerCity"/> <input name="partnerState"/> <input name="partnerZipCode"/><br/>
From <input name="startDate"/> to <input name="endDate"/><br/>
Account manager <input name="contactName"/> phone <input name="contactPhoneNo"/> fax <input name="contactFaxNo"/> e-mail <input name="contactEmail"/><br/>
<input type="submit" value="Create and send the invoices"/>
</form>
</body></html>
