/*
 * Boots the whole application on a random port and checks over real HTTP the sid injection, the id
 * generator, the global exception handler's error bodies and the JSON envelopes written for
 * WebTestApplication's controllers.
 */
package com.renrano.testapp;

import com.alibaba.fastjson.JSONObject;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.web.component.handler.GlobalExceptionHandler;
import com.renrano.framework.web.component.sequence.Sequencer;
import com.renrano.framework.web.component.sequence.core.Sequence;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 3 is the largest value the 2-bit dataCenterId field accepts, and several tests decode it back
 * from generated ids.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "sid.dataCenterId=3")
public class WebTest {

    @Autowired
    TestRestTemplate rest;

    @Autowired
    Sequencer sequencer;

    /**
     * TestRestTemplate resolves the relative path against the random port; the body is parsed as
     * JSON.
     */
    private JSONObject get(String path) {
        return JSONObject.parseObject(rest.getForObject(path, String.class));
    }

    @Test
    public void sidParameterReceivesTheRequestSid() {
        JSONObject result = get("/sid");
        assertEquals("0", result.getString("status"));
        long first = result.getJSONObject("data").getLongValue("first");
        // Both @Sid parameters of one request must carry the same id, and that id decodes to
        // dataCenterId 3.
        assertEquals(first, result.getJSONObject("data").getLongValue("second"));
        assertEquals(3L, sequencer.decode(first).getLongValue("dataCenterId"));
    }

    @Test
    public void sequencerIdsIncreaseAndDecode() {
        long before = System.currentTimeMillis();
        long previous = 0;
        // With the 8-bit sequence field the 0xff check relies on, 2000 ids span at least 8
        // milliseconds, so increase is checked across counter wraps too.
        for (int i = 0; i < 2000; i++) {
            long id = sequencer.genId();
            assertTrue(id > previous);
            previous = id;
        }
        JSONObject decoded = sequencer.decode(previous);
        long timestamp = decoded.getLongValue("timestamp");
        // The decoded time must fall between the test's start and now, which holds only if decoder
        // and generator share an epoch.
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
        assertEquals(3L, decoded.getLongValue("dataCenterId"));
        // The raw id's low 8 bits are the sequence, so masking with 0xff must agree with the
        // decoder.
        assertEquals(previous & 0xff, decoded.getLongValue("sequence"));
        // 4 exceeds the 2-bit maximum of 3, so the constructor rejects it.
        assertThrows(IllegalArgumentException.class, () -> new Sequence(4));
    }

    @Test
    public void exceptionsBecomeErrorResults() {
        JSONObject validate = get("/fail/validate");
        assertEquals("1", validate.getString("status"));
        assertEquals(5, validate.getIntValue("code"));
        // The expected format is "path= <uri> , message= <text>", with the exception's code 5
        // copied into code.
        assertEquals("path= /fail/validate , message= bad input", validate.getString("error"));
        // No cause appears here; causeOnlyUnderDevOrCi shows it depends on the handler's profile
        // field.
        assertNull(validate.getString("cause"));

        JSONObject other = get("/fail/other");
        // An exception other than ValidateException is expected to map to code 99 with its message
        // inside error.
        assertEquals(99, other.getIntValue("code"));
        assertTrue(other.getString("error").contains("broken"));
    }

    @Test
    public void causeOnlyUnderDevOrCi() {
        GlobalExceptionHandler handler = new GlobalExceptionHandler();
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/x");
        // The handler is built with new and gets no injected configuration, so ReflectionTestUtils
        // sets the private profile field directly.
        ReflectionTestUtils.setField(handler, "profile", "ci");
        assertTrue(handler.resolveException(request, new ValidateException("x")).containsKey("cause"));
        ReflectionTestUtils.setField(handler, "profile", "prod");
        assertFalse(handler.resolveException(request, new ValidateException("x")).containsKey("cause"));
    }

    @Test
    public void unknownPathIsNamed() {
        // An unmapped path returns plain text naming the path, not a JSON envelope.
        assertEquals("请求的资源/nope不存在！", rest.getForObject("/nope", String.class));
    }

    @Test
    public void jsonResultAnnotationWrapsTheReturnValue() {
        JSONObject result = get("/list");
        assertEquals("0", result.getString("status"));
        assertEquals("[\"a\",\"b\"]", result.getString("data"));
        assertEquals("v", get("/object").getJSONObject("data").getString("k"));
        assertEquals("s", get("/string").getString("data"));
    }

    @Test
    public void emptyEnvelopeIsWrittenWhole() {
        // wrap(null) writes only the status key, whereas an empty list keeps data as an empty
        // array.
        assertEquals("{\"status\":\"0\"}", rest.getForObject("/empty", String.class));
        JSONObject list = get("/empty-list");
        assertEquals("0", list.getString("status"));
        assertEquals(0, list.getJSONArray("data").size());
    }
}
