package com.brametix.dbs;

import com.brametix.entity.MyGroupEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * The user's groups of media files.
 */
public class MyGroupDB {

	MyGroupDB() {
	}

	/**
	 * @return every stored group, by id; never null
	 */
	public List<MyGroupEntity> getMyGroupList() {
		try {
			return AMDB.query("SELECT group_id, group_name, parent_group_id FROM my_group ORDER BY group_id", rs -> {
				MyGroupEntity group = new MyGroupEntity();
				group.setGroupId(rs.getInt(1));
				group.setGroupName(rs.getString(2));
				// getInt gives 0 for SQL NULL, so a root group reads back with parent 0.
				group.setParentGroupId(rs.getInt(3));
				return group;
			});
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}

	/**
	 * Stores a new group and sets its new id.
	 */
	public void insert(MyGroupEntity group) {
		try {
			// RETURNING gives the new id back as a one-row result, which get(0) takes.
			group.setGroupId(AMDB.query("INSERT INTO my_group (group_name, parent_group_id) VALUES (?, ?) RETURNING group_id",
					rs -> rs.getInt(1), group.getGroupName(), group.getParentGroupId()).get(0));
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}

	/**
	 * Stores the name and parent of the group with the entity's id.
	 */
	public void update(MyGroupEntity group) {
		try {
			// An id that is not stored changes no row and raises no error.
			AMDB.update("UPDATE my_group SET group_name = ?, parent_group_id = ? WHERE group_id = ?", group.getGroupName(),
					group.getParentGroupId(), group.getGroupId());
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}
}
