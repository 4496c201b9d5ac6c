/*
 * Holds a reflected method, its target object and arguments, which invoke calls, passing on
 * reflection's exceptions.
 */
package guitools.toolkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public interface Trigger {
  void setMethod(Method method);

  void setObject(Object object);

  void setArguments(Object[] args);

  Object[] getArguments();

  Object invoke() throws IllegalAccessException,
      IllegalArgumentException, InvocationTargetException;
}
