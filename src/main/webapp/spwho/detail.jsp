<%@ page import="com.zalvedex.spwho.struts.form.*" %>
<% SPLockResult l = (SPLockResult) session.getAttribute("splock"); %>
<html><head><title>sp_lock</title></head><body>
<table border="1">
<tr><th>spid</th><td><%= l.getSpid() %></td></tr>
<tr><th>database</th><td><%= l.getDbId() %> <%= l.getDbName() %></td></tr>
<tr><th>object</th><td><%= l.getObjId() %> <%= l.getObjName() %></td></tr>
<tr><th>index</th><td><%= l.getIndId() %></td></tr>
<tr><th>type</th><td><%= l.getType() %></td></tr>
<tr><th>resource</th><td><%= l.getResource() %></td></tr>
<tr><th>mode</th><td><%= l.getMode() %></td></tr>
<tr><th>status</th><td><%= l.getStatus() %></td></tr>
</table>
<a href="spwhoList.do?action=list&amp;targetDatabase=<%= session.getAttribute("targetDatabase") %>">back</a>
</body></html>
