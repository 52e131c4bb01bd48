<%@ taglib uri="/WEB-INF/partners.tld" prefix="partners" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html><head><title>New batch of coupon codes</title></head><body>
<html:errors/>
<form action="<%= request.getContextPath() %>/partnerCreation.do" method="post">
Batch name <input name="batchName"/><br/>
Partner <select name="partnerId"><partners:partner><option value="<%= pageContext.getAttribute("value") %>"><%= pageContext.getAttribute("text") %></option></partners:partner></select><br/>
Package <select name="packageId"><partners:package><option value="<%= pageContext.getAttribute("value") %>"><%= pageContext.getAttribute("text") %></option></partners:package></select><br/>
Number of codes <input name="howMany"/><br/>
Uses of a code <input name="maxUses"/><br/>
Start date <input name="startDate"/> End date <input name="endDate"/><br/>
<input type="submit" value="Create"/>
</form>
</body></html>
