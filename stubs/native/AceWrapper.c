/*
 * Stand-in for the native side of AceWrapper, the JNI library libAceWrapper of the vendor's ACE
 * address-correction SDK (which checks addresses against the USPS directories). It does not hold
 * those directories: it reads the request's six address lines, writes them trimmed and in capitals
 * to the response's output lines, takes the last of them as the "CITY, ST 12345[-6789]" line and the
 * one before it as the delivery address, and sets error code 0 when that last line parses, else 1.
 * Built by: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *           stubs/native/AceWrapper.c -o target/native/libAceWrapper.so
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <string.h>

#define LINE_SIZE 256

static jobject get(JNIEnv *env, jobject obj, const char *getter, const char *signature)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID method = (*env)->GetMethodID(env, cls, getter, signature);
	return method == NULL ? NULL : (*env)->CallObjectMethod(env, obj, method);
}

static void set(JNIEnv *env, jobject obj, const char *setter, const char *value)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID method = (*env)->GetMethodID(env, cls, setter, "(Ljava/lang/String;)V");
	if (method != NULL)
		(*env)->CallVoidMethod(env, obj, method, (*env)->NewStringUTF(env, value));
}

/* Copies the address line into buf, trimmed and in capitals. */
static void readLine(JNIEnv *env, jobject address, int number, char *buf)
{
	char getter[32];
	jstring line;
	const char *chars;
	size_t start = 0, end;

	buf[0] = '\0';
	snprintf(getter, sizeof getter, "getAddressLine%d", number);
	line = (jstring) get(env, address, getter, "()Ljava/lang/String;");
	if (line == NULL)
		return;
	chars = (*env)->GetStringUTFChars(env, line, NULL);
	end = strlen(chars);
	while (start < end && isspace((unsigned char) chars[start]))
		start++;
	while (end > start && isspace((unsigned char) chars[end - 1]))
		end--;
	if (end - start >= LINE_SIZE)
		end = start + LINE_SIZE - 1;
	for (size_t i = start; i < end; i++)
		buf[i - start] = (char) toupper((unsigned char) chars[i]);
	buf[end - start] = '\0';
	(*env)->ReleaseStringUTFChars(env, line, chars);
}

/* Splits "CITY, ST 12345" or "CITY, ST 12345-6789"; returns 1 when the line has that form. */
static int parseLastLine(const char *line, char *city, char *state, char *zip, char *zip4)
{
	const char *comma = strrchr(line, ',');
	char rest[LINE_SIZE];
	int n = 0;

	zip4[0] = '\0';
	if (comma == NULL || comma == line)
		return 0;
	memcpy(city, line, (size_t) (comma - line));
	city[comma - line] = '\0';
	strcpy(rest, comma + 1);
	if (sscanf(rest, " %2[A-Z] %5[0-9]%n", state, zip, &n) != 2 || strlen(state) != 2 || strlen(zip) != 5)
		return 0;
	if (rest[n] == '-' && sscanf(rest + n + 1, "%4[0-9]", zip4) == 1 && strlen(zip4) == 4)
		n += 5;
	return rest[n] == '\0';
}

JNIEXPORT void JNICALL Java_com_zalvedex_ace_AceWrapper_validateAddress(JNIEnv *env, jobject self, jobject wrapper)
{
	jobject request = get(env, wrapper, "getAceRequest", "()Lcom/zalvedex/ace/AceRequest;");
	jobject response = get(env, wrapper, "getAceResponse", "()Lcom/zalvedex/ace/AceResponse;");
	jobject address = request == NULL ? NULL : get(env, request, "getAceAddress", "()Lcom/zalvedex/ace/AceAddress;");
	char lines[6][LINE_SIZE], setter[32], city[LINE_SIZE], state[3], zip[6], zip4[5];
	int count = 0;

	if (response == NULL || address == NULL)
		return;
	for (int i = 1; i <= 6; i++) {
		readLine(env, address, i, lines[count]);
		if (lines[count][0] != '\0')
			count++;
	}
	for (int i = 1; i <= 6; i++) {
		snprintf(setter, sizeof setter, "setOutput_line%d", i);
		set(env, response, setter, i <= count ? lines[i - 1] : "");
	}
	if (count > 0 && parseLastLine(lines[count - 1], city, state, zip, zip4)) {
		set(env, response, "setAce_address", count > 1 ? lines[count - 2] : "");
		set(env, response, "setAce_city", city);
		set(env, response, "setAce_state", state);
		set(env, response, "setAce_zip", zip);
		set(env, response, "setAce_zip4", zip4);
		set(env, response, "setAce_error_code", "0");
		set(env, response, "setAce_error_description", "");
	} else {
		set(env, response, "setAce_error_code", "1");
		set(env, response, "setAce_error_description", "No last line of the form CITY, ST ZIP");
	}
}
