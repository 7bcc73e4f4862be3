/*
 * Base for services that call named backend operations through KesbBexTool. A caller sets bexId,
 * adds entries with put or putMap, then calls one doBex* method. The list, map, string, message
 * and object variants clear the parameters afterwards, so the next call starts empty. The list
 * variants also record the first row's ROWSCOUNT, which getPageCount divides by a page size. In
 * most variants throwMsg chooses between throwing with the result's error message and returning an
 * empty value.
 */
package com.evmetix.kdmall.mall.bpm;

import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: KopService
 * </p>
 * <p>
 * Description: 公共KopService
 * </p>
 * 
 */

public class KopService {
	/**
	 * State shared by all calls on this instance. bexId and params are set by the caller and reset
	 * after each doBex*; ROWSCOUNT keeps the count from the last list call. So the services that
	 * use it are prototype beans: every bean that asks for one gets its own.
	 */
	protected String bexId = null;
	protected HashMap params = new HashMap();
	protected String ROWNUM_ = "";
	/**
	 * Kept as text; it stays "1" unless the last list call's first row carried a non-empty
	 * ROWSCOUNT.
	 */
	public String ROWSCOUNT = "1";

	public KopService() {
		
	}

	/**
	 * 判断参数是否为空
	 * 
	 * @param value
	 * @param param
	 * @throws Exception
	 */
	public void isNull(Object value, String param) throws Exception {
		// Only null is rejected; an empty string or a zero passes.
		if (value == null) {
			throw new Exception("param " + param + " is null or empty");
		}
	}

	/**
	 * 调用bex4ListMap
	 * 
	 * @param throwMsg
	 * @return
	 */
	public List<Map> doBex4ListMap(boolean throwMsg) throws Exception {
		// Reset before the call so that a failed or count-less query leaves "1" here, not the
		// previous query's count.
		ROWSCOUNT = "1";
		IResult result = doBex(bexId, params);
		// Failure and any result type other than 4 are handled alike, and params are cleared on
		// both paths before returning or throwing.
		if (!result.isSuccessful() || result.getResType() != 4) {
			initParams();
			if (throwMsg) {
				throw new Exception(result.getErrorMessage());
			} else {
				return new ArrayList<>();
			}
		} else {
			initParams();
			List<Map> lists = (List<Map>) result.getResult();
			if (lists != null && lists.size() > 0) {
				// The total comes from the first row's ROWSCOUNT column; for example, a first row
				// holding 25 sets ROWSCOUNT to "25".
				Map row = lists.get(0);
				if (row != null && row.get("ROWSCOUNT") != null) {
					String RowCount = row.get("ROWSCOUNT").toString();
					if (!StringUtil.isEmpty(RowCount)) {
						ROWSCOUNT = RowCount;
					}
				}
			}
			return lists;
		}
	}

	/**
	 * 调用bex4ListMap
	 * 
	 * @return
	 */
	public List<Map> doBex4ListMap() throws Exception {
		return doBex4ListMap(true);
	}

	/**
	 * 调用bex5ListMap
	 * 
	 * @param throwMsg
	 * @return
	 */
	public List<Map> doBex5ListMap(boolean throwMsg) throws Exception {
		ROWSCOUNT = "1";
		IResult result = doBex(bexId, params);
		// Unlike doBex4ListMap, a failure here always yields an empty list, whatever throwMsg is.
		if (!result.isSuccessful() || result.getResType() != 4) {
			initParams();
			return new ArrayList<>();
		} else {
			initParams();
			List<Map> lists = (List<Map>) result.getResult();
			if (lists != null && lists.size() > 0) {
				Map row = lists.get(0);
				if (row != null && row.get("ROWSCOUNT") != null) {
					String RowCount = row.get("ROWSCOUNT").toString();
					if (!StringUtil.isEmpty(RowCount)) {
						ROWSCOUNT = RowCount;
					}
				}
			}
			return lists;
		}
	}

	public List<Map> doBex5ListMap() throws Exception {
		return doBex5ListMap(true);
	}

	/**
	 * 调用bex4String
	 * 
	 * @param throwMsg
	 * @return
	 */
	public String doBex4String(boolean throwMsg) throws Exception {
		IResult result = doBex(bexId, params);
		// Expects result type 2; a successful call of any other type is treated as a failure.
		if (!result.isSuccessful() || result.getResType() != 2) {
			initParams();
			if (throwMsg) {
				throw new Exception(result.getErrorMessage());
			} else {
				return "";
			}
		} else {
			initParams();
			return (String) result.getResult();
		}
	}
	
	/**
	 * 调用bex4String
	 * 
	 * @return
	 */
	public String doBex4String() throws Exception {
		return doBex4String(true);
	}

	/**
	 * 调用bex4Map
	 * 
	 * @param throwMsg
	 * @return
	 */
	public Map doBex4Map(boolean throwMsg) throws Exception {
		IResult result = doBex(bexId, params);
		if (!result.isSuccessful() || result.getResType() != 4) {
			initParams();
			if (throwMsg) {
				throw new Exception(result.getErrorMessage());
			} else {
				return new HashMap();
			}
		} else {
			initParams();
			// Only the first row is returned; an empty or null list gives a new empty map.
			List<Map> listmap = (List<Map>) result.getResult();
			if (listmap != null && listmap.size() > 0) {
				return listmap.get(0);
			} else {
				return new HashMap();
			}
		}
	}

	/**
	 * 调用bex4Map
	 * 
	 * @return
	 */
	public Map doBex4Map() throws Exception {
		return doBex4Map(true);
	}

	/**
	 * 调用bex4Msg
	 * 
	 * @param throwMsg
	 * @return
	 */
	public String doBex4Msg(boolean throwMsg) throws Exception {
		IResult result = doBex(bexId, params);
		if (!result.isSuccessful()) {
			initParams();
			if (throwMsg) {
				throw new Exception(result.getErrorMessage());
			} else {
				return "";
			}
		} else {
			initParams();
			// On success the result's message text is returned, not getResult(); BpmService's
			// workflow calls rely on this.
			return result.getErrorMessage();
		}
	}
	
	/**
	 * 调用bex4Result
	 * 
	 * @return
	 */
	public IResult doBex4Result() throws Exception {
		return doBex4Result(true);
	}

	public IResult doBex4Result(boolean throwMsg) throws Exception {
		return doBex(bexId, params);
	}

	/**
	 * 调用bex4Msg
	 * 
	 * @return
	 */
	public String doBex4Msg() throws Exception {
		return doBex4Msg(true);
	}


	/**
	 * 调用doBex4Object
	 * @return
	 */
	public Object doBex4Object(boolean throwMsg) throws Exception {
		IResult result = doBex(bexId, params);
		if (!result.isSuccessful()) {
			initParams();
			if (throwMsg) {
				throw new Exception(result.getErrorMessage());
			} else {
				// With throwMsg false, a failure returns a plain new Object, which a null check
				// cannot tell apart from real data.
				return new Object();
			}
		} else {
			initParams();
			return result.getResult();
		}
	}

	/**
	 * 调用doBex4Object
	 * @return
	 */
	public Object doBex4Object() throws Exception {
		return doBex4Object(true);
	}

	public IResult doBex(String bexId, HashMap params) {
		// Every variant runs through this call with the instance's params map.
		return KesbBexTool.doBex(bexId, params);
	}

	private void initParams() {
		if (params != null) {
			params.clear();
		}
	}

	protected void put(String key, Object value) {
		if (params != null) {
			params.put(key, value);
		}
	}

	protected void putMap(HashMap mapParams) {
		if (params != null) {
			// Replaces params with the caller's map instead of copying it, so entries added before
			// are dropped and the caller's map is cleared after the call.
			params = mapParams;
		}
	}

	public String getPageCount(String pageSize) {
		String pageCount = "1";
		if (!StringUtil.isEmpty(ROWSCOUNT)) {
			try {
				// Example: ROWSCOUNT "25" and pageSize "10" give ceil(2.5) = 3.0, returned as
				// "3.0"; a non-numeric value is printed and "1" is returned.
				pageCount = String.valueOf(Math.ceil(Double
						.parseDouble(ROWSCOUNT)
						/ Double.parseDouble(pageSize)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pageCount;
	}
}
