package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

// The data beans on the MariaDB that .ci/run starts (system property db.host), each test with its own rows.
public class ShopDataTest {

	// Registers a shop as the registration page does, its login waiting for approval; gives its Shop_ID.
	private static String register(String name, String boss, String message, String id, String password) throws Exception {
		Connect connect = new Connect();
		connect.insert("insert into shop (Name, Boss, Address, Telephone) values ('" + name + "', '" + boss
				+ "', '台北市中山路1號', '02-1234-5678')");
		// The value getLast gives is used as the new shop's Shop_ID for the other two rows.
		String shopId = connect.getLast();
		connect.insert("insert into information (Shop_ID, Message) values (" + shopId + ", '" + message + "')");
		connect.insert("insert into login (Shop_ID, Id, Password, Auth) values (" + shopId + ", '" + id + "', '"
				+ password + "', '0')");
		connect.close();
		return shopId;
	}

	@Test
	public void registeredShopIsFoundByItsId() throws Exception {
		String shopId = register("小熊書店", "王大明", "新書八折。", "bear", "honey");
		Connect shop = new Connect(shopId);
		assertEquals("小熊書店", shop.getName());
		assertEquals("王大明", shop.getBoss());
		assertEquals("台北市中山路1號", shop.getAddress());
		assertEquals("02-1234-5678", shop.getTelephone());
		assertEquals("新書八折。", shop.getMessage());
	}

	@Test
	public void adminApprovesTheWaitingShop() throws Exception {
		Connect connect = new Connect();
		// Marks every existing login as approved, so the shop registered next is the only one
		// waiting and is the one admin shows.
		connect.insert("update login set Auth = 1");
		connect.close();
		String shopId = register("花語花店", "林小姐", "玫瑰九折。", "flower", "rose");
		admin review = new admin();
		assertEquals(shopId, review.getShopId());
		assertEquals("花語花店", review.getName());
		assertEquals("flower", review.getId());
		assertEquals("rose", review.getPassword());
		review.changeAuth(shopId);
		review.close();
		review = new admin();
		// Once changeAuth has approved the only waiting shop, no shop is left and getShopId gives
		// null.
		assertNull(review.getShopId());
		review.close();
	}

	// A lookup, found or not, gives its connection back at once; an admin when it is closed.
	@Test
	public void beansGiveTheirConnectionsBack() throws Exception {
		String shopId = register("街角咖啡", "陳先生", "美式咖啡五十元。", "corner", "bean");
		// Both counts include the counting bean's own connection, which is closed each time, so
		// the two cancel.
		int before = connections();
		// Never closed here: the constructor itself must give its connection back.
		new Connect(shopId);
		try {
			// The SQLException is expected and ignored. The connection must still be given back.
			new Connect("-1");
		} catch (SQLException e) {
		}
		new admin().close();
		assertEquals(before, connections());
	}

	// The connections the database server has open, counted through a bean that is closed after.
	private static int connections() throws Exception {
		Connect connect = new Connect();
		ResultSet rs = connect.stmt1.executeQuery("show status like 'Threads_connected'");
		rs.next();
		// Column 2 of SHOW STATUS holds the value.
		int count = rs.getInt(2);
		connect.close();
		return count;
	}

	@Test(expected = SQLException.class)
	public void unknownShopIdThrows() throws Exception {
		new Connect("-1");
	}
}
