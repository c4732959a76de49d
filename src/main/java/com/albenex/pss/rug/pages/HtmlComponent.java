/*
 * Base holder for a component's clipMethod, a plain public field.
 */
package com.albenex.pss.rug.pages;

/**
 * A page component rendered by its FreeMarker template, the .ftl file beside its class.
 * clipMethod names the page location the component is shown at.
 */
public class HtmlComponent {
	public String clipMethod;
}
