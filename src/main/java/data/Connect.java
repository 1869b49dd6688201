/*
 * Wraps the shopnavigator MySQL database in two separate modes. The no-argument constructor opens
 * a long-lived connection that insert, getLast and close share. The shop-id constructor instead
 * reads one shop's joined shop and information row into fields and closes its own connection, so
 * the getters only return those cached values.
 */
package data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Connect {
        
    private String Name ;
    private String Message ;
    private String Boss ;
    private String Address ;
    private String Telephone ;
    private String Id;
    Connection conn1 = null;
    Statement stmt1 = null;
    ResultSet rs = null;
 
    public Connect()
    throws Exception{ 
        Class.forName("com.mysql.jdbc.Driver");
        // The host comes from the db.host system property, with a fallback, and the UTF-8
        // parameters keep non-ASCII shop text intact.
        conn1 = DriverManager.getConnection("jdbc:mysql://" + System.getProperty("db.host", "203.0.113.10") + "/shopnavigator?useUnicode=true&characterEncoding=UTF-8", "DB_USER" ,"DB_PASSWORD");
        stmt1 = conn1.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
    }
        
    public Connect(String shop_id)
    throws Exception{
        Class.forName("com.mysql.jdbc.Driver");
        Connection conn = DriverManager.getConnection("jdbc:mysql://" + System.getProperty("db.host", "203.0.113.10") + "/shopnavigator?useUnicode=true&characterEncoding=UTF-8", "DB_USER" ,"DB_PASSWORD");
        try {
            // The same id is bound to both tables, so a shop is found only when it has a row in
            // each.
            PreparedStatement stmt = conn.prepareStatement("select * from shop, information where shop.Shop_ID=? and information.Shop_ID=?",
                    ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            stmt.setString(1, shop_id);
            stmt.setString(2, shop_id);
            
            ResultSet rs = stmt.executeQuery();
 
            // If no row matches, the cursor stays before the first row and the following getString
            // throws SQLException.
            rs.next();
            Name = rs.getString("Name");
            Boss = rs.getString("Boss");
            Address = rs.getString("Address");
            Telephone = rs.getString("Telephone");
            Message = rs.getString("Message");
        } finally {
            // Closing in finally releases the connection even when a read fails; afterwards the
            // getters rely only on fields.
            conn.close();
        }
    }
        
    public void insert(String new_shop)
    throws SQLException{
        // Runs the given SQL text as-is on the shared statement, so it needs the no-argument
        // constructor, otherwise stmt1 is null.
        stmt1.execute(new_shop);
    }
        
    public void close()
    throws SQLException{
        conn1.close();
    }
        
    public String getLast()
    throws SQLException{
        // An empty shop table still yields one row holding SQL NULL, so this then returns null.
        rs = stmt1.executeQuery("select max(Shop_ID) from shop");
        rs.next();
        return rs.getString(1);
    }
     
    /**
     * These getters return null on an object built with the no-argument constructor, since only
     * the shop-id constructor fills the fields.
     */
    public String getName()
    throws SQLException{
        return Name ;
    }
    public String getMessage()
    throws SQLException{
        return Message ;
    }
    public String getBoss()
    throws SQLException{
        return Boss ;
    }
    public String getAddress()
    throws SQLException{
        return Address ;
    }
    public String getTelephone()
    throws SQLException{
        return Telephone ;
    }

}
