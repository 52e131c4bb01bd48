<html><head><title>Partner administration</title></head><body>
Done. <a href="<%= request.getContextPath() %>/partners/creation.jsp">New batch</a> | <a href="<%= request.getContextPath() %>/partners/deployment.jsp">Deployment</a> | <a href="<%= request.getContextPath() %>/partners/invoice.jsp">Invoices</a>
</body></html>
