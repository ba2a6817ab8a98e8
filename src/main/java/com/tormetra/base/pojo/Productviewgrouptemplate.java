/*
 * Data holder naming a grid layout by its row and column counts, with getters and setters only.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Layout template (grid size) of a product view group.
 */
public class Productviewgrouptemplate extends SyncBase {

	private String name;
	/**
	 * Both counts are boxed and may be null; the number of cells, rows * columns, needs both set,
	 * e.g. 3 rows by 4 columns give 12 cells.
	 */
	private Long rows;
	private Long columns;

	public Productviewgrouptemplate() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getRows() {
		return rows;
	}

	public void setRows(Long rows) {
		this.rows = rows;
	}

	public Long getColumns() {
		return columns;
	}

	public void setColumns(Long columns) {
		this.columns = columns;
	}
}
