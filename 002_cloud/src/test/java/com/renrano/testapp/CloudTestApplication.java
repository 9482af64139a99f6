/*
 * A test app with two endpoints. /echo returns the raw x-sid header and /sid returns whatever the
 * @Sid argument resolves to, so tests can observe both sides of SID handling.
 */
package com.renrano.testapp;

import com.renrano.framework.web.annotation.Sid;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

@SpringBootApplication
public class CloudTestApplication {

    @RestController
    public static class SidController {

        @GetMapping("/echo")
        public String echo(@RequestHeader("x-sid") String sid) {
            return sid;
        }

        @GetMapping("/sid")
        public Long sid(@Sid Long sid) {
            return sid;
        }
    }
}
