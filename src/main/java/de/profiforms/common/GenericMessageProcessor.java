package de.profiforms.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes each message to the processor registered for its exact class.
 */
public class GenericMessageProcessor implements GenericMessageProcessorInt {

    private final Map processors = new HashMap();

    public void addProcessor(Class aMessageClass, GenericMessageProcessorInt aProcessor) {
        processors.put(aMessageClass, aProcessor);
    }

    /**
     * @throws IllegalArgumentException when no processor is registered for the message's class
     */
    public void processMessage(Object aMessage) throws Exception {
        GenericMessageProcessorInt processor = aMessage == null ? null : (GenericMessageProcessorInt) processors.get(aMessage.getClass());
        if (processor == null) {
            throw new IllegalArgumentException("no processor for message: " + (aMessage == null ? null : aMessage.getClass().getName()));
        }
        processor.processMessage(aMessage);
    }
}
