/*
 * Stand-in for the i-net TDS JDBC driver for SQL Server (com.inet.tds.TdsDriver), which no
 * registry serves. It accepts the driver's URLs, jdbc:inetdae7:HOST?database=NAME, never contacts
 * HOST, and hands every connection on to one embedded H2 database in MSSQLServer mode, where each
 * SQL Server database NAME is an H2 schema. The H2 file is named by the system property
 * tds.h2.path or the environment variable TDS_H2_PATH (default target/h2/backoffice). Text
 * columns compare without case (IGNORECASE), as under SQL Server's default collation. The first
 * process to open the file serves it to the others (AUTO_SERVER); when it ends, the others'
 * connections open it again (AUTO_RECONNECT, and the wrapper below for those out of auto-commit).
 *
 * When the database is first opened in a process, the folders src/main/resources/sql/NAME/ (on
 * the class path as sql/NAME/) of every schema that is still empty are loaded, each in file-name
 * order; a statement that needs an object of a schema not loaded yet is tried again after the
 * others.
 *
 * It rewrites only what H2 cannot read as T-SQL: (nolock) hints, db..table and db.dbo.table
 * names, old-style *= outer joins, "exec proc args", {call proc ?} and a bare "proc_name",
 * @@identity, COUNT(*) (an int in SQL Server), DATEPART, DISTINCT TOP n, declare/set @variables, 'alias' and name=number column
 * names, [name] and "name" quotes, the date 0 of DATEADD(day, DATEDIFF(dd, 0, x), 0),
 * convert(type, date, style), MM/dd/yyyy date parameters and JDBC {? = call proc(?)} escapes. A
 * stored procedure is an H2 alias (CREATE ALIAS name AS $$ java $$, using java.* classes only):
 * - returning an int or another scalar: that value is the procedure's return code ({? = call});
 * - returning a java.sql.ResultSet: the procedure's result set. If that result set has a column
 *   RETURN_VALUE, the first row's value is the return code. OUT parameters (other than the return
 *   code) take the first row's other columns in order, the first OUT parameter the first column.
 * IN parameters are handed to the alias in the order of the call's placeholders, OUT ones as null.
 */
package com.inet.tds;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.h2.util.ScriptReader;

public class TdsDriver implements Driver
{
	public static final String PREFIX = "jdbc:inetdae7:";

	private static boolean loaded = false;

	static
	{
		try
		{
			DriverManager.registerDriver(new TdsDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public static String h2Url()
	{
		String path = System.getProperty("tds.h2.path", System.getenv("TDS_H2_PATH"));
		if (path == null)
			path = "target/h2/backoffice";
		return "jdbc:h2:" + new File(path).getAbsolutePath()
			+ ";MODE=MSSQLServer;AUTO_SERVER=TRUE;AUTO_RECONNECT=TRUE;IGNORECASE=TRUE;DEFAULT_NULL_ORDERING=LOW;NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER";
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String schema = "master";
		Matcher m = Pattern.compile("(?i)[?;&]database=([A-Za-z0-9_]+)").matcher(url);
		if (m.find())
			schema = m.group(1);
		return wrap(open(schema), schema);
	}

	private static Connection open(String schema) throws SQLException
	{
		Connection h2 = DriverManager.getConnection(h2Url(), "sa", "");
		loadSchemas(h2);
		Statement st = h2.createStatement();
		st.execute("CREATE SCHEMA IF NOT EXISTS " + schema.toUpperCase());
		st.execute("SET SCHEMA " + schema.toUpperCase());
		st.close();
		return h2;
	}

	/** Loads the sql/NAME folders of the schemas that hold nothing yet. */
	private static synchronized void loadSchemas(Connection h2) throws SQLException
	{
		if (loaded)
			return;
		Map<String, TreeMap<String, URL>> folders = new TreeMap<>();
		try
		{
			Enumeration<URL> roots = TdsDriver.class.getClassLoader().getResources("sql");
			while (roots.hasMoreElements())
			{
				URL root = roots.nextElement();
				if (root.getProtocol().equals("file"))
				{
					File[] dirs = new File(URLDecoder.decode(root.getPath(), "UTF-8")).listFiles(File::isDirectory);
					for (File dir : dirs == null ? new File[0] : dirs)
						for (File f : dir.listFiles((d, n) -> n.endsWith(".sql")))
							folders.computeIfAbsent(dir.getName(), k -> new TreeMap<>()).putIfAbsent(f.getName(), f.toURI().toURL());
				}
				else if (root.getProtocol().equals("jar"))
				{
					JarURLConnection jar = (JarURLConnection) root.openConnection();
					for (Enumeration<JarEntry> e = jar.getJarFile().entries(); e.hasMoreElements();)
					{
						String name = e.nextElement().getName();
						String[] parts = name.split("/");
						if (parts.length == 3 && parts[0].equals("sql") && parts[2].endsWith(".sql"))
							folders.computeIfAbsent(parts[1], k -> new TreeMap<>())
								.putIfAbsent(parts[2], TdsDriver.class.getClassLoader().getResource(name));
					}
				}
			}
		}
		catch (java.io.IOException e)
		{
			throw new SQLException("TdsDriver: cannot list sql/: " + e.getMessage(), e);
		}
		// schema -> statements still to run
		List<String[]> pending = new ArrayList<>();
		Statement st = h2.createStatement();
		for (Map.Entry<String, TreeMap<String, URL>> folder : folders.entrySet())
		{
			String schema = folder.getKey().toUpperCase();
			st.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
			ResultSet rs = st.executeQuery("SELECT (SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA='" + schema
				+ "') + (SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_SCHEMA='" + schema + "')");
			rs.next();
			boolean empty = rs.getInt(1) == 0;
			rs.close();
			if (!empty)
				continue;
			for (URL file : folder.getValue().values())
			{
				try (InputStream in = file.openStream())
				{
					ScriptReader reader = new ScriptReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
					String sql;
					while ((sql = reader.readStatement()) != null)
						if (!sql.trim().isEmpty())
							pending.add(new String[] {schema, sql, file.toString()});
				}
				catch (java.io.IOException e)
				{
					throw new SQLException("TdsDriver: cannot read " + file + ": " + e.getMessage(), e);
				}
			}
		}
		// Statements that fail are tried again while another pass gets further.
		SQLException last = null;
		while (!pending.isEmpty())
		{
			List<String[]> failed = new ArrayList<>();
			for (String[] stmt : pending)
			{
				try
				{
					st.execute("SET SCHEMA " + stmt[0]);
					st.execute(rewrite(stmt[1]));
				}
				catch (SQLException e)
				{
					last = new SQLException("TdsDriver: " + stmt[2] + ": " + e.getMessage() + "\n" + stmt[1], e);
					failed.add(stmt);
				}
			}
			if (failed.size() == pending.size())
				throw last;
			pending = failed;
		}
		st.close();
		loaded = true;
	}

	// ---------------------------------------------------------------- SQL rewriting

	private static final Pattern NOLOCK = Pattern.compile("(?i)(\\s+with)?\\s*\\(\\s*nolock\\s*\\)");
	private static final Pattern DB_DOTDOT = Pattern.compile("(?i)\\[?\\b([A-Za-z_][A-Za-z0-9_]*)\\]?\\s*\\.\\s*(\\[?dbo\\]?)?\\s*\\.\\s*\\[?([A-Za-z_#][A-Za-z0-9_]*)\\]?");
	private static final Pattern DBO = Pattern.compile("(?i)(?<![.\\w])\\[?dbo\\]?\\.");
	/** A bare word among exec's arguments is a string, as in T-SQL: exec proc content_id. */
	private static final Pattern BARE_WORD = Pattern.compile("(^|,)\\s*(?!(?i:null)\\b)([A-Za-z_][A-Za-z0-9_]*)\\s*(?=,|$)");
	/** SELECT DISTINCT TOP n, which H2 reads as SELECT TOP n DISTINCT. */
	private static final Pattern DISTINCT_TOP = Pattern.compile("(?i)\\bDISTINCT\\s+TOP\\s+(\\d+|\\(\\s*[^()]*\\))\\s+");
	private static final Pattern EXEC = Pattern.compile("(?is)^\\s*(?:exec|execute)\\s+([A-Za-z0-9_.\\[\\]]+)\\s*(.*?)\\s*;?\\s*$");
	/** a procedure's bare name as the whole statement (T-SQL runs it without exec); only names with an underscore, so that no SQL keyword matches */
	private static final Pattern BARE_PROC = Pattern.compile("(?s)^\\s*([A-Za-z0-9.]*_[A-Za-z0-9_.]*)\\s*;?\\s*$");
	private static final Pattern BRACKETED = Pattern.compile("(?<![\\w\\]])\\[([A-Za-z_][A-Za-z0-9_]*)\\]");
	private static final Pattern QUOTED = Pattern.compile("(?<![\\w\"])\"([a-z_][a-z0-9_]*)\"(?![\\w\"])");
	/** a call escape whose arguments follow the name without parentheses, as T-SQL runs it: {call proc ?} */
	private static final Pattern CALL_NO_PARENS = Pattern.compile("(?is)^\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s+([A-Za-z0-9_.\\[\\]]+)\\s+([^(\\s}][^}]*?)\\s*\\}\\s*$");
	private static final Pattern OUTER = Pattern.compile("(?is)\\bfrom\\s+([\\w.]+\\s+\\w+)\\s*,\\s*([\\w.]+\\s+\\w+)\\s+where\\s+(.*?)(\\s+order\\s+by\\s+.*)?$");

	static String rewrite(String sql)
	{
		if (sql == null)
			return null;
		String s = NOLOCK.matcher(sql).replaceAll(" ");
		s = DB_DOTDOT.matcher(s).replaceAll("$1.$3");
		s = DBO.matcher(s).replaceAll("");
		Matcher exec = EXEC.matcher(s);
		if (exec.matches())
			s = "CALL " + exec.group(1) + "(" + BARE_WORD.matcher(exec.group(2)).replaceAll("$1'$2'") + ")";
		Matcher call = CALL_NO_PARENS.matcher(s);
		if (call.matches())
			s = "{" + (call.group(1) == null ? "" : "? = ") + "call " + call.group(2) + "(" + call.group(3) + ")}";
		Matcher bare = BARE_PROC.matcher(s);
		if (bare.matches())
			s = "CALL " + bare.group(1) + "()";
		if (s.contains("*="))
			s = outerJoin(s);
		s = s.replaceAll("(?i)@@identity", "SCOPE_IDENTITY()");
		// T-SQL local variables: H2's session variables need no declare, and each set is a statement of its own
		s = s.replaceAll("(?i)\\bdeclare\\s+@\\w+\\s+\\w+\\s*", "");
		s = s.replaceAll("(?i)\\bset\\s+(@\\w+\\s*=\\s*(?:\\?|-?\\d+))\\s+", "SET $1; ");
		// the midnight idiom CAST(FLOOR(CAST(x AS FLOAT)) AS DATETIME)
		s = s.replaceAll("(?i)CAST\\(\\s*FLOOR\\(\\s*CAST\\((.*?)\\s*AS\\s+FLOAT\\s*\\)\\s*\\)\\s*AS\\s+DATETIME\\s*\\)", "CAST(CAST($1 AS DATE) AS DATETIME)");
		// SQL Server's COUNT(*) is an int, H2's a bigint
		s = s.replaceAll("(?i)\\bcount\\s*\\(\\s*\\*\\s*\\)", "CAST(COUNT(*) AS INT)");
		s = DISTINCT_TOP.matcher(s).replaceAll("TOP $1 DISTINCT ");
		s = s.replaceAll("(?i)\\bas\\s+'([A-Za-z_][A-Za-z0-9_]*)'", "AS \"$1\"");
		// the select-list alias form name=number
		s = s.replaceAll("(?i)(\\bSELECT\\s+\\*\\s*,\\s*)([A-Za-z_]\\w*)\\s*=\\s*(-?\\d+)(\\s+FROM\\b)", "$1$3 AS $2$4");
		// [name] quotes a name that SQL Server compares without case: the upper-case name H2 keeps
		if (!s.contains("$$"))
		{
			s = BRACKETED.matcher(s).replaceAll(m -> "\"" + m.group(1).toUpperCase() + "\"");
			// so does "name" (a quoted identifier)
			s = QUOTED.matcher(s).replaceAll(m -> "\"" + m.group(1).toUpperCase() + "\"");
		}
		// the midnight idiom DATEADD(day, DATEDIFF(dd, 0, x) + n, 0): the date 0 is 1900-01-01
		s = s.replaceAll("(?i)(\\bDATEADD\\(\\s*\\w+\\s*,\\s*DATEDIFF\\(\\s*\\w+\\s*,)\\s*0\\s*,([^()]*(?:\\([^()]*\\))?[^()]*\\)[^,()]*),\\s*0\\s*\\)",
			"$1 TIMESTAMP '1900-01-01 00:00:00',$2, TIMESTAMP '1900-01-01 00:00:00')");
		// DATEPART(part, x), with SQL Server's short part names
		s = Pattern.compile("(?i)\\bDATEPART\\(\\s*(\\w+)\\s*,").matcher(s).replaceAll(m -> "EXTRACT(" + DATE_PARTS.getOrDefault(m.group(1).toLowerCase(), m.group(1).toUpperCase()) + " FROM ");
		return convertStyles(s);
	}

	private static final java.util.Map<String, String> DATE_PARTS = java.util.Map.of("yyyy", "YEAR", "yy", "YEAR", "mm", "MONTH", "m", "MONTH",
		"dd", "DAY", "d", "DAY", "hh", "HOUR", "mi", "MINUTE", "n", "MINUTE", "ss", "SECOND");

	private static final Map<String, String> STYLES = Map.of("101", "MM/dd/yyyy", "103", "dd/MM/yyyy",
		"102", "yyyy.MM.dd", "108", "HH:mm:ss", "110", "MM-dd-yyyy", "111", "yyyy/MM/dd", "112", "yyyyMMdd",
		"120", "yyyy-MM-dd HH:mm:ss", "121", "yyyy-MM-dd HH:mm:ss.SSS", "23", "yyyy-MM-dd");

	/**
	 * convert(type, date, style) becomes FORMATDATETIME(date, pattern of the style), cut to the n
	 * characters of a char(n) type; where the text is compared with a value, the date-only styles
	 * give yyyy-MM-dd, the form H2 reads.
	 */
	private static String convertStyles(String sql)
	{
		Matcher m = Pattern.compile("(?i)\\bconvert\\s*\\(").matcher(sql);
		int from = 0;
		StringBuilder out = new StringBuilder();
		while (m.find(from))
		{
			List<String> args = new ArrayList<>();
			int depth = 0, start = m.end(), i = m.end();
			boolean quoted = false;
			for (; i < sql.length(); i++)
			{
				char c = sql.charAt(i);
				if (c == '\'')
					quoted = !quoted;
				else if (!quoted && c == '(')
					depth++;
				else if (!quoted && c == ')' && depth-- == 0)
					break;
				else if (!quoted && c == ',' && depth == 0)
				{
					args.add(sql.substring(start, i).trim());
					start = i + 1;
				}
			}
			if (i >= sql.length())
				break;
			args.add(sql.substring(start, i).trim());
			String pattern = args.size() == 3 ? STYLES.get(args.get(2)) : null;
			out.append(sql, from, m.start());
			if (pattern == null)
			{
				out.append(sql, m.start(), m.end());
				from = m.end();
				continue;
			}
			// char(n) keeps the first n characters of the text
			Matcher length = Pattern.compile("(?i)n?(?:var)?char\\s*\\(\\s*(\\d+)\\s*\\)").matcher(args.get(0));
			if (length.matches() && Integer.parseInt(length.group(1)) < pattern.length())
				pattern = pattern.substring(0, Integer.parseInt(length.group(1)));
			if (sql.substring(0, m.start()).matches("(?s).*[<>=]\\s*$") && pattern.length() == 10)
				pattern = "yyyy-MM-dd";
			out.append("FORMATDATETIME(").append(convertStyles(args.get(1))).append(", '").append(pattern).append("')");
			from = i + 1;
		}
		return out.append(sql.substring(from)).toString();
	}

	private static final Pattern US_DATE = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})(\\s+\\d{1,2}:\\d{2}(:\\d{2}(\\.\\d+)?)?)?");

	/** A date parameter in SQL Server's MM/dd/yyyy [HH:mm:ss] form goes to H2 as yyyy-MM-dd [HH:mm:ss]. */
	static Object dateParameter(Object value)
	{
		if (!(value instanceof String))
			return value;
		Matcher m = US_DATE.matcher(((String) value).trim());
		if (!m.matches())
			return value;
		return String.format("%s-%02d-%02d%s", m.group(3), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
			m.group(4) == null ? "" : " " + m.group(4).trim());
	}

	/** from A a, B b where a.x *= b.x and ... becomes from A a LEFT JOIN B b ON a.x = b.x where ... */
	private static String outerJoin(String sql)
	{
		Matcher m = OUTER.matcher(sql);
		if (!m.find())
			return sql;
		List<String> on = new ArrayList<>();
		List<String> where = new ArrayList<>();
		for (String cond : m.group(3).split("(?i)\\s+and\\s+"))
		{
			if (cond.contains("*="))
				on.add(cond.replace("*=", "="));
			else
				where.add(cond);
		}
		return sql.substring(0, m.start()) + "from " + m.group(1) + " LEFT JOIN " + m.group(2) + " ON "
			+ String.join(" AND ", on) + (where.isEmpty() ? "" : " where " + String.join(" and ", where))
			+ (m.group(4) == null ? "" : m.group(4));
	}

	// ---------------------------------------------------------------- wrappers

	static Connection wrap(Connection first, String schema)
	{
		return (Connection) Proxy.newProxyInstance(TdsDriver.class.getClassLoader(), new Class[] {Connection.class},
			new Forward(first)
			{
				Connection h2 = first;
				boolean closed = false;

				Object call(Method method, Object[] args) throws Throwable
				{
					String name = method.getName();
					// A connection lost with the process that served the H2 file (AUTO_SERVER) and
					// not brought back by AUTO_RECONNECT (which skips those out of auto-commit) is
					// opened again; the commit of the transaction it lost fails.
					if (name.equals("close"))
						closed = true;
					else if (!closed && !name.equals("commit") && h2.isClosed())
						h2 = open(schema);
					// Any result-set type, concurrency or holdability given to prepareCall is
					// ignored here; the call's rows always come back as a scrollable CachedRowSet.
					if (name.equals("prepareCall"))
						return Call.create(h2, (String) args[0]);
					if (name.equals("prepareStatement"))
					{
						args[0] = rewrite((String) args[0]);
						return statement(PreparedStatement.class, method.invoke(h2, args));
					}
					if (name.equals("createStatement"))
						return statement(Statement.class, method.invoke(h2, args));
					return method.invoke(h2, args);
				}
			});
	}

	static Object statement(Class<?> type, Object inner)
	{
		return Proxy.newProxyInstance(TdsDriver.class.getClassLoader(), new Class[] {type}, new Forward(inner)
		{
			Object call(Method method, Object[] args) throws Throwable
			{
				if (args != null && args.length > 0 && args[0] instanceof String
					&& (method.getName().startsWith("execute") || method.getName().equals("addBatch")))
					args[0] = rewrite((String) args[0]);
				if (method.getName().equals("setString") && args[0] instanceof Integer)
					args[1] = dateParameter(args[1]);
				return method.invoke(inner, args);
			}
		});
	}

	/** Hands calls on, unwrapping the target's exceptions. */
	abstract static class Forward implements InvocationHandler
	{
		final Object target;

		Forward(Object target)
		{
			this.target = target;
		}

		abstract Object call(Method method, Object[] args) throws Throwable;

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (method.getName().equals("unwrap") || method.getName().equals("isWrapperFor"))
				return method.invoke(target, args);
			try
			{
				return call(method, args);
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		}
	}

	/** A CallableStatement for {[? =] call proc(args)} run as an H2 CALL of the alias. */
	static class Call implements InvocationHandler
	{
		private static final Pattern ESCAPE = Pattern.compile("(?is)^\\s*\\{\\s*(\\?\\s*=?\\s*)?call\\s+([^\\s(}]+)\\s*(?:\\((.*)\\))?\\s*\\}\\s*$");

		final PreparedStatement inner;
		final boolean hasReturn;
		final TreeSet<Integer> outs = new TreeSet<>();
		final Map<Integer, Object> outValues = new HashMap<>();
		ResultSet result;
		Object returnValue;
		boolean wasNull;

		Call(PreparedStatement inner, boolean hasReturn)
		{
			this.inner = inner;
			this.hasReturn = hasReturn;
		}

		static CallableStatement create(Connection h2, String sql) throws SQLException
		{
			Matcher m = ESCAPE.matcher(sql);
			String call;
			boolean hasReturn = false;
			if (m.matches())
			{
				hasReturn = m.group(1) != null;
				call = "CALL " + m.group(2) + "(" + (m.group(3) == null ? "" : m.group(3)) + ")";
			}
			else
				call = rewrite(sql);
			call = rewrite(call);
			Call handler = new Call(h2.prepareStatement(call), hasReturn);
			return (CallableStatement) Proxy.newProxyInstance(TdsDriver.class.getClassLoader(),
				new Class[] {CallableStatement.class}, handler);
		}

		/** the index of the inner statement's parameter, or 0 for the return code */
		int index(int outer)
		{
			return hasReturn ? outer - 1 : outer;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			String name = method.getName();
			try
			{
				// The SQL type argument is ignored: getObject gives the alias's own value, not one
				// of the registered type as JDBC specifies.
				if (name.equals("registerOutParameter"))
				{
					int i = index((Integer) args[0]);
					if (i > 0)
						outs.add(i);
					return null;
				}
				if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer)
				{
					int i = index((Integer) args[0]);
					if (i == 0)
						return null;
					args[0] = i;
					setParams.add(i);
					if (name.equals("setString"))
						args[1] = dateParameter(args[1]);
					return method.invoke(inner, args);
				}
				if (name.equals("execute") && (args == null || args.length == 0))
					return run();
				// Where the call yields no rows (a scalar return code or a plain update), this
				// gives null; JDBC's executeQuery throws instead.
				if (name.equals("executeQuery") && (args == null || args.length == 0))
				{
					run();
					return result;
				}
				// This answers the return code, or a plain statement's update count; JDBC's
				// executeUpdate gives only the update count.
				if (name.equals("executeUpdate") && (args == null || args.length == 0))
				{
					run();
					return returnValue instanceof Number ? ((Number) returnValue).intValue() : 0;
				}
				if (name.equals("getResultSet"))
				{
					ResultSet rs = result;
					result = null;
					return rs;
				}
				// Only one result set per call is offered; further result sets of a procedure,
				// which SQL Server can return, never appear.
				if (name.equals("getMoreResults"))
				{
					result = null;
					return false;
				}
				// Always -1 here, even after a plain update whose count run() keeps as the return
				// code; JDBC would give that count.
				if (name.equals("getUpdateCount"))
					return -1;
				if (name.equals("wasNull"))
					return wasNull;
				if (name.startsWith("get") && args != null && args.length >= 1 && args[0] instanceof Integer
					&& method.getDeclaringClass() == CallableStatement.class)
				{
					int i = index((Integer) args[0]);
					Object value = i == 0 ? returnValue : outValues.get(i);
					wasNull = value == null;
					return convert(value, method.getReturnType());
				}
				return method.invoke(inner, args);
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		}

		private boolean run() throws SQLException
		{
			// an OUT parameter that was not also set goes in as null
			for (int i : outs)
				if (!setParams.contains(i))
					inner.setObject(i, null);
			outValues.clear();
			result = null;
			if (!inner.execute())
			{
				// a prepareCall of a plain INSERT, UPDATE or DELETE: its update count
				returnValue = inner.getUpdateCount();
				return false;
			}
			ResultSet rs = inner.getResultSet();
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(rs);
			rs.close();
			returnValue = null;
			outValues.clear();
			result = null;
			int columns = rows.getMetaData().getColumnCount();
			String first = rows.getMetaData().getColumnLabel(1);
			boolean scalar = columns == 1 && (first == null || first.isEmpty() || first.contains("("));
			if (scalar)
			{
				if (rows.next())
					returnValue = rows.getObject(1);
				return false;
			}
			if (rows.next())
			{
				int col = 1;
				for (int c = 1; c <= columns; c++)
				{
					if (rows.getMetaData().getColumnLabel(c).equalsIgnoreCase("RETURN_VALUE"))
						returnValue = rows.getObject(c);
				}
				for (int i : outs)
				{
					while (col <= columns && rows.getMetaData().getColumnLabel(col).equalsIgnoreCase("RETURN_VALUE"))
						col++;
					if (col <= columns)
						outValues.put(i, rows.getObject(col++));
				}
			}
			if (returnValue == null)
				returnValue = 0;
			rows.beforeFirst();
			result = rows;
			return true;
		}

		final java.util.Set<Integer> setParams = new java.util.HashSet<>();

		private static Object convert(Object value, Class<?> type) throws SQLException
		{
			if (type == Object.class)
				return value;
			if (type == String.class)
				return value == null ? null : value.toString();
			if (value == null)
			{
				if (type == int.class || type == long.class || type == short.class || type == byte.class)
					return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : type == short.class ? (Object) (short) 0 : (Object) (byte) 0;
				if (type == double.class)
					return 0d;
				if (type == float.class)
					return 0f;
				if (type == boolean.class)
					return false;
				return null;
			}
			if (type == int.class)
				return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
			if (type == long.class)
				return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
			if (type == short.class)
				return value instanceof Number ? ((Number) value).shortValue() : Short.parseShort(value.toString().trim());
			if (type == byte.class)
				return value instanceof Number ? ((Number) value).byteValue() : Byte.parseByte(value.toString().trim());
			if (type == double.class)
				return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
			if (type == float.class)
				return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
			if (type == boolean.class)
				return value instanceof Boolean ? value : value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.valueOf(value.toString());
			if (type == BigDecimal.class)
				return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
			if (type == java.sql.Timestamp.class && value instanceof java.util.Date)
				return new java.sql.Timestamp(((java.util.Date) value).getTime());
			if (type == java.sql.Date.class && value instanceof java.util.Date)
				return new java.sql.Date(((java.util.Date) value).getTime());
			if (type.isInstance(value))
				return value;
			throw new SQLException("TdsDriver: cannot read " + value.getClass().getName() + " as " + type.getName());
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 7;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
