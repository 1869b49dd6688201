/*
 * Loads, at construction, the first shop whose login row has Auth '0', joining shop, information
 * and login on Shop_ID. The getters return that cached record. changeAuth sets a shop's Auth to 1
 * through the same connection, which stays open from the constructor until close is called.
 */
package data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class admin {
	private String Name ;
    private String Message ;
    private String Boss ;
    private String Address ;
    private String Telephone ;
    private String Id;
    private String Password;
    private String Shop_ID;
    
    private Connection conn = null ;
    private Statement stmt = null ;
    private ResultSet rs =  null;
    public admin()
        throws Exception{ 
            // 註冊driver
        	Class.forName("com.mysql.jdbc.Driver");
            // 取得連線
            conn = DriverManager.getConnection("jdbc:mysql://" + System.getProperty("db.host", "203.0.113.10") + "/shopnavigator?useUnicode=true&setCharacterEncoding=UTF-8", "DB_USER" ,"DB_PASSWORD");
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            
            // Only the first matching row is read, and with no ORDER BY which shop comes first is
            // up to the database; if no login has Auth '0', every field stays null.
            rs = stmt.executeQuery("select * from shop, information, login where login.Auth='0' and shop.Shop_ID=information.Shop_ID and shop.Shop_ID = login.Shop_ID");
            if( rs.next() ){
                // Shop_ID exists in all three joined tables, but the join conditions make the
                // values equal, so reading it by label is unambiguous in value.
                Shop_ID = rs.getString("Shop_ID");
                Name = rs.getString("Name");
                Boss = rs.getString("Boss");
                Address = rs.getString("Address");
                Telephone = rs.getString("Telephone");
                Message = rs.getString("Message");
                Id = rs.getString("Id");
                Password = rs.getString("Password");
                
            }
    }
    /**
     * These return the values captured in the constructor and never query again.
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
    public String getId()
            throws SQLException{
                    return Id ;
            }
    public String getPassword()
            throws SQLException{
                    return Password ;
            }
    public String getShopId()
            throws SQLException{
                    return Shop_ID ;
            }
    /**
     * The parameter shadows the field, so this updates whichever id is passed, and the cached
     * fields are not reloaded afterwards.
     */
    public void changeAuth( String Shop_ID )
            throws SQLException{
                PreparedStatement update = conn.prepareStatement("update login set Auth = 1 where Shop_ID = ?");
                update.setString(1, Shop_ID);
                update.execute();
            }
    /**
     * This must be called to release the connection the constructor keeps open; after it,
     * changeAuth throws SQLException.
     */
    public void close()
            throws SQLException{
                conn.close();
            }
}
