/*
 * Runtime method annotation carrying an id and required permission names, read by
 * ApiInvocationHandler through reflection.
 */
package api.dispatch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiCall {

	public int id() default 0x00;

	public String[] permissions() default {};
}
