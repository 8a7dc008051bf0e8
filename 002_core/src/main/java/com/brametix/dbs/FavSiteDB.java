package com.brametix.dbs;

import com.brametix.entity.FavSiteEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Favourite web sites and site groups.
 */
public class FavSiteDB {

	/**
	 * The column order must match the indexes in read().
	 */
	private static final String SELECT = "SELECT fav_site_id, fav_name, parent_fav_site_id, fav_group, site_group FROM fav_site";

	FavSiteDB() {
	}

	/**
	 * @return every stored site and site group, by id; never null
	 */
	public List<FavSiteEntity> getFavSiteList() {
		try {
			return AMDB.query(SELECT + " ORDER BY fav_site_id", FavSiteDB::read);
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}

	/**
	 * @return the stored site, or null when there is none with this id
	 */
	public FavSiteEntity getFavSite(int favSiteId) {
		try {
			return AMDB.query(SELECT + " WHERE fav_site_id = ?", FavSiteDB::read, favSiteId).stream().findFirst().orElse(null);
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}

	/**
	 * Stores a new site and sets its new id.
	 */
	public void insertFavSite(FavSiteEntity site) {
		try {
			// RETURNING gives the new id back as a one-row result, which is why query is used and
			// not update. get(0) takes that one row.
			site.setFavSiteId(AMDB.query("INSERT INTO fav_site (fav_name, parent_fav_site_id, fav_group, site_group) VALUES (?, ?, ?, ?) RETURNING fav_site_id",
					rs -> rs.getInt(1), site.getFavName(), site.getParentFavSiteId(), site.getFavGroup(), site.isSiteGroup()).get(0));
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}

	/**
	 * Stores the name, parent, group name and kind of the site with the entity's id.
	 */
	public void updateFavSite(FavSiteEntity site) {
		try {
			// An id that is not stored changes no row and raises no error.
			AMDB.update("UPDATE fav_site SET fav_name = ?, parent_fav_site_id = ?, fav_group = ?, site_group = ? WHERE fav_site_id = ?",
					site.getFavName(), site.getParentFavSiteId(), site.getFavGroup(), site.isSiteGroup(), site.getFavSiteId());
		} catch (SQLException e) {
			throw AMDB.failed(e);
		}
	}

	private static FavSiteEntity read(ResultSet rs) throws SQLException {
		FavSiteEntity site = new FavSiteEntity();
		site.setFavSiteId(rs.getInt(1));
		site.setFavName(rs.getString(2));
		// getInt gives 0 for SQL NULL, so a parent stored as NULL reads back as 0.
		site.setParentFavSiteId(rs.getInt(3));
		site.setFavGroup(rs.getString(4));
		// A stored integer reads as true when it is nonzero.
		site.setSiteGroup(rs.getBoolean(5));
		return site;
	}
}
