<%@ taglib uri="/WEB-INF/partners.tld" prefix="partners" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html><head><title>Batch deployment</title></head><body>
<html:errors/>
<form action="<%= request.getContextPath() %>/partnerDeployment.do" method="post">
Batch <select name="batchId"><partners:batch><option value="<%= pageContext.getAttribute("value") %>"><%= pageContext.getAttribute("text") %></option></partners:batch></select><br/>
Partner: <bean:write name="deployForm" property="partnerName" ignore="true"/>,
created: <bean:write name="deployForm" property="creationDate" ignore="true"/>,
deployed to: <bean:write name="deployForm" property="lastEnvironment" ignore="true"/><br/>
<input type="submit" name="method" value="<bean:message key="button.refresh"/>"/>
<input type="submit" name="method" value="<bean:message key="button.deployToStaging"/>"/>
<input type="submit" name="method" value="<bean:message key="button.deployToProduction"/>"/>
</form>
</body></html>
