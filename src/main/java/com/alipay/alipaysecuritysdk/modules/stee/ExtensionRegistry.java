package com.alipay.alipaysecuritysdk.modules.stee;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each extension descriptor that it is given.
 */
public class ExtensionRegistry {

    public final List<ExtensionDescriptor> descriptors = new ArrayList<ExtensionDescriptor>();

    public void add(ExtensionDescriptor descriptor) {
        descriptors.add(descriptor);
    }
}
