package jet.util;

import static org.junit.Assert.assertEquals;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class SizeOfTest {

	static class Base {
		Object held = new Object[] { new Object() };
	}

	static class Sub extends Base {
	}

	@Test
	public void countsWhatTheSuperclassFieldsReach() {
		// an agent that gives every object the size 1, so a deep size counts the objects
		SizeOf.premain(null, (Instrumentation) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Instrumentation.class }, (proxy, method, args) -> Long.valueOf(1)));
		assertEquals(3, SizeOf.deepSizeOf(new Sub()));
	}
}
