/*
 * Renders FreeMarker templates into HTML pages on servlet responses. A single static
 * Configuration, set up once in the static block, loads templates from the classpath using
 * square-bracket tags. The getTemplate overloads build classpath paths from a class name or from a
 * caller's package. render merges the context heap with default values, processes the template
 * into a string and writes it to the response as UTF-8.
 */
package com.albenex.pss.rug.freemarker;

import com.albenex.pss.manager.Brand;
import com.albenex.pss.rug.RugHandleContext;
import com.albenex.pss.rug.pages.HtmlComponent;
import com.albenex.pss.rug.pages.PageHandleResult;

import freemarker.cache.ClassTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.Version;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FmLayout {

    public static final Version FREEMARKER_VERSION = new Version(2, 3, 24);

    public static final DefaultObjectWrapper DEFAULT_OBJECT_WRAPPER = new DefaultObjectWrapperBuilder(FREEMARKER_VERSION) .build();

    // Shared configuration, with the incompatible improvements of FREEMARKER_VERSION applied.
    private static Configuration cfg = new Configuration(FREEMARKER_VERSION);

    static {
        // Templates are loaded from the classpath root.
        cfg.setTemplateLoader(new ClassTemplateLoader(FmLayout.class, "/"));

        // Directives are written as [#if] rather than <#if>, so every template loaded here must
        // use the bracket form.
        cfg.setTagSyntax(Configuration.SQUARE_BRACKET_TAG_SYNTAX);

        // This charset is the one the template URL-escaping built-in uses.
        cfg.setURLEscapingCharset("UTF-8");
    }

    public static PageHandleResult render(RugHandleContext context, HtmlComponent htmlComponent) throws IOException, TemplateException {
        // For a component of class a.b.Page, the template loaded is a/b/Page.ftl from the
        // classpath root.
        return render(getTemplate(htmlComponent.getClass()), context, htmlComponent);
    }

    public static Template getTemplate(Object caller, String name) throws IOException {
        // Uses the caller's runtime class. For a caller in package com.x.y and the name row.ftl,
        // the path is com/x/y/row.ftl.
        String templateName = caller.getClass().getPackage().getName().replace('.', '/');
        templateName = templateName + "/" + name;
        return getTemplate(templateName);
    }

    public static Template getTemplate(String name) throws IOException {
        return cfg.getTemplate(name);
    }

    public static Template getTemplate(Class<?> clazz) throws IOException {
        String templateName = clazz.getName().replace('.', '/') + ".ftl";
        return getTemplate(templateName);
    }

    /**
     * Compiles the given text with the shared settings instead of loading it through the template
     * loader.
     */
    public static Template createFromString(String templateName, String template) throws IOException {
        return new Template(templateName, new StringReader(template), cfg);
    }

    public static PageHandleResult render(Template template, RugHandleContext context, HtmlComponent htmlComponent) throws TemplateException, IOException {
        // Works on a copy so the defaults added below leave the context heap unchanged. Any heap
        // key wins over its default, even one mapped to null, because the checks use containsKey.
        Map<String, Object> values = new HashMap<>(context.getHeap());
        if (!values.containsKey("title")) {
            values.put("title", "Web application");
        }
        if (!values.containsKey("visit")) {
            values.put("visit", context.getVisit());
        }
        if (!values.containsKey("loc")) {
            values.put("loc", htmlComponent.clipMethod);
        }
        if (!values.containsKey("brandCompanyUrl")) {
            values.put("brandCompanyUrl", Brand.getCompanyUrl());
        }
        if (!values.containsKey("brandCompanyShort")) {
            values.put("brandCompanyShort", Brand.getCompanyShort());
        }

        // The page is rendered fully into memory before anything is written, so a template error
        // throws before the response is touched.
        StringWriter page = new StringWriter();
        template.process(values, page);
        String pageHtml = page.toString();

        // Write the rendered page straight to the response.
        HttpServletResponse res = context.getResponse();
        res.setContentType("text/html");
        res.setCharacterEncoding("UTF-8");
        OutputStream out = res.getOutputStream();
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        writer.write(pageHtml);
        // Closing flushes the writer and closes the servlet output stream, so nothing more can be
        // written to this response afterwards.
        writer.close();
        return PageHandleResult.handled();
    }
}
