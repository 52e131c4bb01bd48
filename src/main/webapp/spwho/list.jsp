<%@ page import="java.util.*,com.zalvedex.spwho.struts.form.*" %>
<html><head><title>sp_who</title></head><body>
<form action="spwhoList.do" method="get">
<input type="hidden" name="action" value="list"/>
<select name="targetDatabase">
<% for (Iterator i = new ListForm().getDbServers().iterator(); i.hasNext(); ) { String s = (String) i.next(); %>
<option value="<%= s %>" <%= s.equals(session.getAttribute("targetDatabase")) ? "selected" : "" %>><%= s %></option>
<% } %>
</select> <input type="submit" value="List"/>
</form>
<table border="1">
<tr><th><a href="spwhoList.do?sort=spid">spid</a></th><th><a href="spwhoList.do?sort=ecid">ecid</a></th><th><a href="spwhoList.do?sort=status">status</a></th>
<th><a href="spwhoList.do?sort=loginName">login</a></th><th><a href="spwhoList.do?sort=hostName">host</a></th><th><a href="spwhoList.do?sort=blk">blk</a></th>
<th><a href="spwhoList.do?sort=dbName">db</a></th><th><a href="spwhoList.do?sort=cmd">cmd</a></th></tr>
<% List list = (List) session.getAttribute("spwhoList");
   if (list != null) for (Iterator i = list.iterator(); i.hasNext(); ) { SPWhoResult r = (SPWhoResult) i.next(); %>
<tr><td><a href="spwhoDetail.do?index=<%= r.getSpid() %>"><%= r.getSpid() %></a></td><td><%= r.getEcid() %></td><td><%= r.getStatus() %></td>
<td><%= r.getLoginName() %></td><td><%= r.getHostName() %></td><td><%= r.getBlk() %></td><td><%= r.getDbName() %></td><td><%= r.getCmd() %></td></tr>
<% } %>
</table>
</body></html>
