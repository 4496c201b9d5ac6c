/*
 * Models a wsp:PolicyReference component that names a policy by URI, optionally with a digest and
 * the URI of its digest algorithm, all fixed at construction. toStringName and attributesToString
 * give the prefixed element name and its attribute text.
 */
package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.wspolicy.XmlToken;

import java.net.URI;

public class PolicyReference extends PolicyComponent {
    private final URI referencedPolicyUri;
    private final String digest;
    private final URI digestAlgorithmUri;

    /**
     * Any argument may be null; a null value is just left out of the attribute text.
     */
    public PolicyReference(URI referencedPolicyUri, String digest, URI digestAlgorithmUri) {
        this.referencedPolicyUri = referencedPolicyUri;
        this.digest = digest;
        this.digestAlgorithmUri = digestAlgorithmUri;
    }

    public URI getReferencedPolicyUri() {
        return referencedPolicyUri;
    }

    public String getDigest() {
        return digest;
    }

    public URI getDigestAlgorithmUri() {
        return digestAlgorithmUri;
    }

    protected String toStringName() {
        return "wsp:" + XmlToken.PolicyReference.toString();
    }

    /**
     * Each attribute is added only when non-null, with a leading space; URI p1 and digest abc give
     * " URI=p1 Digest=abc", and all nulls give an empty string.
     */
    protected String attributesToString() {
        return "" +
                (null != referencedPolicyUri ? " URI=" + referencedPolicyUri.toString() : "") +
                (null != digest ? " Digest=" + digest : "") +
                (null != digestAlgorithmUri ? " DigestAlgorithm=" + digestAlgorithmUri.toString() : "");
    }

    public int getComponentType() {
        // component type code of a policy reference
        return 7;
    }
}
