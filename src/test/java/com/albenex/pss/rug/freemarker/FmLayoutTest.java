/*
 * Checks FreeMarker rendering of page components and ad-hoc templates. FmLayout.render finds the
 * template named after the component's class beside it on the classpath. It fills the template
 * with values from the context map, the visit id and the component's fields, and writes UTF-8 HTML
 * to the response. createFromString builds templates that use square-bracket tags.
 */
package com.albenex.pss.rug.freemarker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.albenex.pss.rug.RugHandleContext;
import com.albenex.pss.rug.pages.HtmlComponent;

import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

class FmLayoutTest {

    /** Its template is TestPage.ftl beside this class. */
    public static class TestPage extends HtmlComponent {
    }

    @Test
    void rendersAComponentWithDefaultsAndHeapValues() throws Exception {
        TestPage page = new TestPage();
        page.clipMethod = "home";
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The context takes the value map, the visit id and the response to write to.
        assertTrue(FmLayout.render(new RugHandleContext(Map.of("title", "Docks ü"), "visit-1", response), page).isHandled());
        assertEquals("text/html;charset=UTF-8", response.getContentType());
        // The non-ASCII ü survives because the body is encoded as UTF-8, matching the content
        // type.
        assertEquals("<h1>Docks ü</h1> visit-1 home Albenex https://www.albenex.example", response.getContentAsString(java.nio.charset.StandardCharsets.UTF_8).trim());

        MockHttpServletResponse defaults = new MockHttpServletResponse();
        FmLayout.render(new RugHandleContext(Map.of(), "v", defaults), page);
        // With no title in the map, the page falls back to "Web application".
        assertTrue(defaults.getContentAsString().startsWith("<h1>Web application</h1>"));
    }

    @Test
    void templatesFromStringsAndBesideTheCaller() throws Exception {
        StringWriter out = new StringWriter();
        // Square-bracket tags are processed, while angle-bracket ones stay as literal text.
        FmLayout.createFromString("inline", "[#list items as i]${i}[/#list]<#if x>").process(Map.of("items", java.util.List.of(1, 2)), out);
        assertEquals("12<#if x>", out.toString());
        // The template name is resolved relative to the caller's package path.
        assertEquals("com/albenex/pss/rug/freemarker/FmLayoutTest$TestPage.ftl", FmLayout.getTemplate(this, "FmLayoutTest$TestPage.ftl").getName());
    }
}
