/*
 * Calls AbstractBaseController's wrap and success directly, with no Spring context, to pin down
 * how each value type maps to a JSONResult and how CollectionUtil joins ids.
 */
package com.renrano.testapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.plugin.activerecord.Model;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.core.result.JSONResult;
import com.renrano.framework.web.base.AbstractBaseController;
import com.renrano.framework.web.util.CollectionUtil;
import com.renrano.framework.web.util.WrapUtil;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class UtilTest extends AbstractBaseController {

    /**
     * Bare JFinal model used only as an attribute holder, so a list of models can be wrapped.
     */
    static class Item extends Model<Item> {
    }

    @Test
    public void wrapByType() {
        assertEquals("text", wrap("text").string());
        assertEquals(Long.valueOf(7), wrap(7L).data());
        // A Boolean is expected back as the text "true" through string().
        assertEquals("true", wrap(true).string());
        JSONObject object = new JSONObject();
        object.put("k", "v");
        assertEquals("v", wrap(object).object().getString("k"));
        JSONArray list = wrap(Collections.singletonList(new Item().put("id", 1))).array();
        // Each model becomes a JSON object carrying its attributes, so id 1 reads back as an int.
        assertEquals(1, list.getJSONObject(0).getIntValue("id"));

        JSONResult empty = WrapUtil.wrapObject(null);
        // Null yields an OK result that counts as empty, as does an empty JSONObject below.
        assertTrue(empty.isOK() && empty.isEmpty());
        assertTrue(wrap(new JSONObject()).isEmpty());
        // An Integer is not among the accepted types and is expected to be rejected with
        // ValidateException.
        assertThrows(ValidateException.class, () -> wrap(1));
        assertEquals("success", success().object().getString("message"));
    }

    @Test
    public void extractIds() {
        JSONArray array = JSONArray.parseArray("[{\"id\":1},{\"id\":2},{\"name\":\"x\"}]");
        // An element without id contributes the text null; an empty array yields an empty string.
        assertEquals("1,2,null", CollectionUtil.extactIDsFromArray(array));
        assertEquals("", CollectionUtil.extactIDsFromArray(new JSONArray()));
    }
}
