package com.evmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.spring.SpringContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.kesb.KesbManager;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The bus stand-in answers the named functions through the first commit's own callers.
 */
public class BusStoreTest extends WebTestBase {

	@Test
	public void aFocusRowIsInsertedFoundAndDeleted() {
		HashMap param = new HashMap();
		param.put("custid", "10001");
		param.put("objectid", "2");
		param.put("objecttype", "1");
		assertTrue(KesbBexTool.doBex("f_web_kifp_focus_insert", param).isSuccessful());
		IResult found = KesbBexTool.doBex("f_web_kifp_focus_select", param);
		assertEquals("1", found.getErrorCode());
		assertEquals(4, found.getResType());
		assertEquals("2", ((Map) found.getResult(0).get(0)).get("objectid"));
		assertTrue(KesbBexTool.doBex("f_web_kifp_focus_delete", param).isSuccessful());
		assertEquals(0, ((List) KesbBexTool.doBex("f_web_kifp_focus_select", param).getResult()).size());
	}

	@Test
	public void aCallIsRoutedByTheIdItCarries() throws Exception {
		BexService bexService = SpringContextHolder.getBean("bexService");
		HashMap param = new HashMap();
		param.put("acid", "1");
		List<Map> adverts = bexService.doKifpBex4ListMap("f_get_cms_adv_adpng", param);
		assertEquals(2, adverts.size());
		assertEquals("新手专享", adverts.get(0).get("aname"));
	}

	@Test
	public void anUnknownFunctionFailsWithItsName() {
		IResult result = KesbBexTool.doBex("f_no_such_function", new HashMap());
		assertEquals("0", result.getErrorCode());
		assertTrue(result.getErrorMessage(), result.getErrorMessage().contains("f_no_such_function"));
	}

	@Test
	public void kesbDataFlattensTheResultSetsOfTheNode() {
		List<Map> rows = new KesbManager().getKesbBexData("KESBZheJiang", "802033");
		assertEquals(3, rows.size());
		assertEquals("浙江股权交易中心", rows.get(0).get("market_name"));
		assertEquals("800001", rows.get(1).get("product_code"));
		assertEquals("800002", rows.get(2).get("product_code"));
		assertEquals(0, new KesbManager().getKesbBexData("KESBNowhere", "802033").size());
	}
}
