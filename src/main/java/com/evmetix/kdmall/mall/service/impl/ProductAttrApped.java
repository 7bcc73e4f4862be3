package com.evmetix.kdmall.mall.service.impl;

import com.evmetix.kdmall.mall.model.T_Product_Attr_Append;
import com.evmetix.kdmall.mall.service.IProductAttrAppend;
import com.evmetix.kop.framework.database.BaseSupport;
import com.evmetix.kop.framework.database.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Service that lists product attribute values by joining es_goods with a per-class table
 * es_t_product_<class_id>; the columns it selects come from the rows of es_t_product_attr_append.
 */
public class ProductAttrApped extends BaseSupport<T_Product_Attr_Append> implements IProductAttrAppend {

	@Override
	public List list() {
		return null;
	}

	@Override
	public List listbysql(String sql) {
		return this.baseDaoSupport.queryForList(sql);
	}

	@Override
	public Page search(int page, int pageSize, Map<String, String> params) {
		String cat_path = params.get("cat_path");
		String level = params.get("level");
		// class_id must be present and numeric: a null or non-numeric value throws
		// NumberFormatException before any query runs.
		int class_id =Integer.valueOf(params.get("class_id"));
		List list = this.listByCatClassID(class_id, cat_path, level);
		long count =countByCatId(class_id,cat_path);
		// Pages count from 1: the Page holds the pageSize matching rows of page page, and count is
		// computed separately.
		int start = (page - 1) * pageSize;
		return new Page(start, count, pageSize, list.subList(Math.min(start, list.size()), Math.min(start + pageSize, list.size())));
	}
	/**
	 * 根据类别统计分页总记录数
	 */
	private long countByCatId(int class_id, String cat_path) {
		String sql = "select count(*) from es_goods g where g.type_id ="
				+ class_id
				+  " and g.cat_id in(select c.cat_id from es_goods_cat c where c.cat_path like ?) ";
		return baseDaoSupport.queryForInt(sql, "%" + cat_path + "%");
	}

	/**
	 * Builds the column list from the attribute rows, e.g. rows (price, unit_price) and (color,
	 * colour) give " ,p.unit_price as price,p.colour as color".
	 */
	public List listByCatClassID(int class_id,String cat_path,String level){
		List<Map> listapp = baseDaoSupport.queryForList("select attr_name, attr_english_name from es_t_product_attr_append where class_id="+class_id +" and level like ? order by order_num", "%"+level +"%");
		String tablestring=" ";
		if(listapp!=null&&listapp.size()>0){
			for(Map m:listapp){
				// Names are spliced into the SQL as they are stored, so attr_english_name must be
				// a column of es_t_product_<class_id> and attr_name a valid alias.
				tablestring +=",p."+m.get("attr_english_name")+" as "+m.get("attr_name");
			}
		}
		// The table name depends on class_id, so it cannot be a bound parameter; the int type
		// limits it to digits. With no attribute rows only the goods columns are selected.
		String sql = "SELECT g.name,g.goods_id,g.type_id" +tablestring+" FROM  es_goods g RIGHT JOIN es_t_product_"+class_id+""
				+" p ON g.goods_id=p.product_id where g.cat_id in(select c.cat_id from es_goods_cat c where c.cat_path like ?)";
		return daoSupport.queryForList(sql, "%"+cat_path+"%");
	}
	
	@Override
	public List<Map> searchForList(Map<String, String> params) {
		String product_id = params.get("product_id");
		String level = params.get("level");
		String class_id =params.get("class_id");
		String group =params.get("group");
		return this.listByProClaID(product_id, class_id, level, group);
	}

	private List listByProClaID(String product_id, String class_id,
			String level, String group) {
		// class_id is concatenated into the table name below, so only digit strings are let
		// through.
		if (class_id == null || !class_id.matches("\\d+")) {
			throw new IllegalArgumentException("class_id must be numeric");
		}
		List<Map> listapp = baseDaoSupport.queryForList("select attr_name, attr_english_name from es_t_product_attr_append where class_id=? and level like ? and group_id like ? order by order_num", class_id, "%"+level +"%", "%"+group+"%");
		// A group with no attribute rows at the level has no column to select, and nothing to show.
		if(listapp==null||listapp.isEmpty()){
			return new ArrayList<Map>();
		}
		String tablestring=" ";
		if(listapp!=null&&listapp.size()>0){
			for(Map m:listapp){
				tablestring +="p."+m.get("attr_english_name")+" as "+m.get("attr_name")+",";
			}
			tablestring= tablestring.substring(0, (tablestring.length()-1));
		}
		// The select list is the attribute columns of the group.
		String sql = "SELECT" +tablestring+" FROM  es_goods g RIGHT JOIN es_t_product_"+class_id+""
				+" p ON g.goods_id=p.product_id where g.goods_id=? and p.product_id=?";
		return daoSupport.queryForList(sql, product_id, product_id);
	}

	@Override
	public List listbycarid(String class_id, String product_id) {
		
		
		String sql ="select * from es_goods where goods_id =?";
		return this.baseDaoSupport.queryForList(sql, product_id);
	}

	@Override
	public int countGroup(String class_id) {
	
		String sql ="select count(*) from es_t_product_detail_group where class_id=?";
		return this.baseDaoSupport.queryForInt(sql,class_id);
	}

	@Override
	public List<Map> listGroup(String class_id) {
		String sql ="select group_id,group_name from es_t_product_detail_group where class_id=?";
		return this.baseDaoSupport.queryForList(sql, class_id);
	}

}
