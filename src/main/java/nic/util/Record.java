/*
 * Wraps one JDBC connection to an H2 database under the db directory and builds each SQL statement
 * by concatenating caller-supplied fragments. open must run first; if it fails, the connection
 * stays null and each statement method logs the resulting exception. select copies a result into a
 * column-major Table of Column objects, and since both are inner classes, creating one needs a
 * Record instance.
 */
package nic.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class Record {

	private String databaseName, user, password;
	private Connection connection;

	public Record(String databaseName, String user, String password) {
		this.databaseName = databaseName;
		this.user = user; 
		this.password = password;
	}
	
	public void open() {
		try {
			Class.forName("org.h2.Driver");
			// The path is relative to the working directory, so the name scores opens
			// jdbc:h2:db/scores.
			connection = DriverManager.getConnection("jdbc:h2:db/" + databaseName, user, password);
		} catch(Exception e) {
			Log.log("can't connect to " + databaseName);
			Log.log(e);
		}
	}

	public void close() {
		if(connection != null) {
			try {
				connection.close();
			} catch(Exception e) {
				Log.log("can't close connection.");
				Log.log(e);
			}
		}
	}
	
	public Connection getConnection() {
		return connection;
	}
	
	public void create(String tableName, String data) {
		String query = "CREATE TABLE " + tableName + " " + data + ";";
		try (Statement st = getConnection().createStatement()) {
			st.executeUpdate(query);
		} catch(Exception e) {
			Log.log("can't create table " + tableName);
			Log.log(e);
		}
	}

	public void insert(String tableName, String columns, String data, String option) {
		// columns and data carry their own parentheses: insert("t", "(a, b)", "(1, 2)", "") builds
		// INSERT INTO t (a, b) VALUES (1, 2) ;.
		String query = "INSERT INTO " + tableName + " " + columns + " VALUES " + data +  " " + option + ";";
		try (Statement st = getConnection().createStatement()) {
			st.executeUpdate(query);
		} catch(Exception e) {
			Log.log("can't insert into table " + tableName);
			Log.log(e);
		}
	}

	public void delete(String tableName, String data) {
		// data holds everything after the table name, typically a WHERE clause; an empty string
		// deletes every row.
		String query = "DELETE FROM " + tableName + " " + data + ";";
		try (Statement st = getConnection().createStatement()) {
			st.executeUpdate(query);
		} catch(Exception e) {
			Log.log("can't delete from table " + tableName);
			Log.log(e);
		}
	}

	/**
	 * option follows the SET list, e.g. a WHERE clause.
	 */
	public void update(String tableName, String data, String option) {
		// update("t", "a = 1", "WHERE id = 2") builds UPDATE t SET a = 1 WHERE id = 2;.
		String query = "UPDATE " + tableName + " SET " + data + " " + option + ";";
		try (Statement st = getConnection().createStatement()) {
			st.executeUpdate(query);
		} catch(Exception e) {
			Log.log("can't update table " + tableName);
			Log.log(e);
		}
	}

	public Table select(String fromDataBase, String columns, String option) {
		Table t = null;
		String query = "SELECT " + columns + " FROM " + fromDataBase + " " + option +  ";";
		// A scroll-insensitive result is requested so that beforeFirst can rewind it; the rows are
		// read once per column, so a 3-column, 10-row result is traversed three times.
		try (Statement st = getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY)) {

			ResultSet result = st.executeQuery(query);
			ResultSetMetaData meta = result.getMetaData();
			
			int columnTotal = meta.getColumnCount();
			int i = 0;
			
			t = new Table();
			while(i < columnTotal) {
				
				ArrayList o = new ArrayList();
				while(result.next()) {
				   o.add(result.getObject(meta.getColumnName(i+1)));
				}
				
				String columnName = meta.getColumnName(i+1);
				t.add(new Column(columnName, o));
				result.beforeFirst();
				i++;
			}
		} catch(SQLException e) {}
		
		// Only SQLException is caught: if it occurs before the Table exists the result is null,
		// and if it occurs later the columns gathered so far are returned.
		return t;
	}
	
	public String getScrollType() {
		try {
			DatabaseMetaData dm = getConnection().getMetaData();
			
			if (dm.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE)) {
		  	// Types are probed from most to least capable, and a metadata error also falls back to
		  	// forward only.
		  	return "TYPE SCROLL INSENSITIVE";
		  } else if (dm.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE)){
				return  "TYPE SCROLL SENSITIVE";
		  } else {
		  	return "TYPE FORWARD ONLY";
		  }
		} catch (SQLException e) {
		}
		return "TYPE FORWARD ONLY";
	}
	
	public class Table {
		public ArrayList columns;
		/**
		 * One list is reused by every getDataAtRow call, so a returned row is cleared and refilled
		 * by the next call.
		 */
		private ArrayList rowValues;
		
		public Table() {
			columns = new ArrayList();
			rowValues = new ArrayList();
		}
		
		public void add(Column c) {
			columns.add(c);
		}
		
		public String getColumnName(int column) {
			if(columns.size() > 0) {
			  if(column >= 0 && column < columns.size()) {
					return ((Column)columns.get(column)).getColumnName();
			  }
			}
			
			return null;
		}
		
		public ArrayList getDataAtColumn(int column) {
			if(columns.size() > 0) {
			  if(column >= 0 && column < columns.size()) {
					return ((Column)columns.get(column)).getData();
			  }
			}
			
			return null;
		}
		
		public ArrayList getDataAtColumn(String columnName) {
			Column c = null;
			Iterator columnsI = columns.iterator();
			while(columnsI.hasNext()) {
				
				Column column = (Column)columnsI.next();
				if(column.name.equals(columnName)) {
					c = column;
					break;
				}
			}
			
			// Matching is exact and case-sensitive and takes the first column with that name; no
			// match leaves c null and throws NullPointerException.
			return c.getData();
		}
		
		public ArrayList getDataAtRow(int row) {
			
			rowValues.clear();
			if(columns.size() > 0) {
				
				// The row count comes from the first column: for columns A and B with three rows,
				// getDataAtRow(1) gives [A1, B1], while row 3 or an empty table returns null.
				Column c = (Column)columns.get(0);
				if(c.row.size() > 0) {
				
				  if(row < c.row.size()) {
				  	
				  	Iterator columnsI = columns.iterator();
				  	while(columnsI.hasNext()) {
				  		Column column = (Column)columnsI.next();
				  		rowValues.add(column.getDataAtRow(row));
				  	}
				  
				  }
				}
			}
			
			if(rowValues.isEmpty()) {
				return null;
			} else {
				return rowValues;
			}
			
		}
		
	}
	
	public class Column {
		public String name;
		public ArrayList row;
		
		public Column(String name, ArrayList row) {
			this.name = name;
			this.row = row;
		}
		
		public String getColumnName() {
			return name;
		}
		
		public ArrayList getData(){
			return row;
		}
		
		public Object getDataAtRow(int row){
			// An out-of-range row returns null, the same value a stored SQL NULL produces.
			if(this.row.size() > 0) {
				if(row >= 0 && row < this.row.size()) {
					return this.row.get(row);
				}
			}
			
			return null;
			
		}
	}
	
}
