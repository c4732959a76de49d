/*
 * Base for JAXB-mapped configuration elements whose hash is derived from their own fields. The
 * hash reflects the fields as they were when recomputeHash last ran, so a later field change needs
 * another call. The shared Gson instance is thread-safe.
 */
package com.albenex.pss.manager.metadata;

import com.google.gson.Gson;

import jakarta.xml.bind.annotation.XmlElement;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Configuration metadata that carries a hash of its own content, so a device can tell whether its
 * configuration changed.
 */
public abstract class AutoHashingConfigurationMetadataElement {
    private static final Gson GSON = new Gson();

    @XmlElement
    private String hash;

    protected AutoHashingConfigurationMetadataElement() {
    }

    public String getHash() {
        return hash;
    }

    /** Sets the hash to the SHA-256 of the element's JSON, taken without the hash itself. */
    protected void recomputeHash() {
        // Cleared first because Gson leaves null fields out of its JSON by default, so the old
        // hash never feeds into the new one.
        hash = null;
        try {
            // toJson serializes the runtime class, so the subclass's fields are hashed too; the
            // result is 64 lowercase hex digits.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
            hash = HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
