/*
 * Configures the JavaCPP generator that turns the listed UC API headers into Java bindings.
 * Generated classes go into com.velrelin.javacpp.ucapi, and namespace-level declarations go into
 * the UcapiWrapperGlobal class. The class annotation sets headers, include paths and libraries for
 * each platform; the Windows entry adds compiler and SDK paths and system libraries. map is the
 * single entry point the generator calls, and it runs the helpers in a fixed order against one
 * shared InfoMap. The helpers give C++ types Java names built from the prefix field, turn C++
 * enums into Java enums, replace some native signatures with hand-written javaText, and skip
 * declarations the generator should not emit. The hand-written signatures name classes such as
 * UcapiKeyHandle and UcapiSession, so they only line up while the matching structure mappings
 * exist under the same prefix.
 */
package com.velrelin.javacpp;

import com.velrelin.javacpp.tool.Util;

import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.Properties;
import org.bytedeco.javacpp.tools.Info;
import org.bytedeco.javacpp.tools.InfoMap;
import org.bytedeco.javacpp.tools.InfoMapper;

/**
 * mapper for java cpp wrapper of the Velrelin UC API
 */
@Properties(target="com.velrelin.javacpp.ucapi",global="com.velrelin.javacpp.global.UcapiWrapperGlobal",
            value = {
            @Platform(value = {"linux", "windows"},
                      include = {
                              "core/Connection.h",
                              "core/Command.h",
                              "core/Credentials.h",
                              "core/Lockable.h",
                              "core/SessionToken.h",
                              "core/Exception.h",
                              "include_internal/core/ExceptionMacros.h",
                              "core/containers/Optional.h",
                              "core/containers/Buffer.h",
                              "core/containers/ValuePtr.h",
                              "core/Config.h",
                              "core/Cluster.h",
                              "core/Session.h",
                              "core/Types.h",
                              "core/Device.h",
                              "user_mgmt/UserAttributes.h",
                              "core/Permissions.h",
                              "user_mgmt/UserManagement.h",
                              "user_mgmt/UserAttributes.h",
                              "cryptography/CryptoTypes.h",
                              "cryptography/CryptoContext.h",
                              "cryptography/CryptoMechs.h",
                              "cryptography/Hash.h",
                              "key_mgmt/ExternalKeyStorage.h",
                              "key_mgmt/KeyStorePlugin.h",
                              "key_mgmt/KeyManagement.h",
                              "keys/Key.h",
                              "keys/KeyProperties.h",
                              "keys/KeyTemplate.h",
                              "keys/Property.h",
                              "include_internal/keys/KeyImpl.h",
                              "include_internal/serialization/module_cxi.h",
                              "include_internal/cryptography/CryptoTypesImpl.h",
                              "include_internal/keys/PropertyList.h",
                              "include_internal/core/containers/PrivateValuePtr.h"
                          },
                      includepath = {
                              "ucapi/include/",
                              "ucapi/include_internal/",
                              "ucapi/core",
                              "ucapi/swinc",
                              "ucapi"
                          },
                      link = "ucapi_m",
                      linkpath = "ucapi/lib"

                      ),

            @Platform(value = {"windows"},
              include = {
                 "core/Connection.h",
                 "core/Command.h",
                 "core/Credentials.h",
                 "core/Lockable.h",
                 "core/SessionToken.h",
                 "core/Exception.h",
                 "include_internal/core/ExceptionMacros.h",
                 "core/containers/Optional.h",
                 "core/containers/Buffer.h",
                 "core/containers/ValuePtr.h",
                 "core/Config.h",
                 "core/Cluster.h",
                 "core/Session.h",
                 "core/Types.h",
                 "core/Device.h",
                 "user_mgmt/UserAttributes.h",
                 "core/Permissions.h",
                 "user_mgmt/UserManagement.h",
                 "user_mgmt/UserAttributes.h",
                 "cryptography/CryptoTypes.h",
                 "cryptography/CryptoContext.h",
                 "cryptography/CryptoMechs.h",
                 "cryptography/Hash.h",
                 "key_mgmt/ExternalKeyStorage.h",
                 "key_mgmt/KeyStorePlugin.h",
                 "key_mgmt/KeyManagement.h",
                 "keys/Key.h",
                 "keys/KeyProperties.h",
                 "keys/KeyTemplate.h",
                 "keys/Property.h",
                 "include_internal/keys/KeyImpl.h",
                 "include_internal/serialization/module_cxi.h",
                 "include_internal/cryptography/CryptoTypesImpl.h",
                 "include_internal/keys/PropertyList.h",
                 "include_internal/core/containers/PrivateValuePtr.h"
             },
             includepath = {
            		 "C:/Program Files (x86)/Microsoft Visual Studio 14.0/VC/include",
            		 "C:/Program Files (x86)/Microsoft Visual Studio 14.0/VC/atlmfc/include",
            		 "C:/Program Files (x86)/Windows Kits/10/Include/10.0.10240.0/ucrt",
            		 "C:/Program Files (x86)/Windows Kits/8.1/Include/um",
            		 "C:/Program Files (x86)/Windows Kits/8.1/Include/shared",
            		 "C:/Program Files (x86)/Windows Kits/8.1/Include/winrt",


                     "ucapi/include/",
                     "ucapi/include_internal/",
                     "ucapi/core",
                     "ucapi/swinc",
                     "ucapi"
                 },
                 link = {"ucapi_m",
                		 "Advapi32",
                		 "Bcrypt",
                		 "odbc32",
                		 "Ws2_32",
                		 "Setupapi",
                		 "Gdi32",
                		 "user32"
                		 },
                 linkpath = {"C:/Program Files (x86)/Windows Kits/8.1/Lib/winv6.3/um/x64",
                		 "C:/Program Files (x86)/Windows Kits/10/Lib/10.0.10240.0/ucrt/x64",
                		 "C:/Program Files (x86)/Microsoft Visual Studio 14.0/VC/lib/amd64",
                		 "ucapi/lib"
                         }
             ),
   })
@Namespace("Velrelin::HSM")
public class UcapiWrapper implements InfoMapper {



	// The JavaCPP parser calls this with the InfoMap it consults while reading the headers. Every
	// helper only adds entries with put, so the calls share nothing but that map and the prefix
	// field. Optional and enum mappings are added first, then the skipped Impl types, the
	// structure, vector and javaText mappings, and finally the member-level skips.
	@Override
	public void map(InfoMap infoMap) {
		addOptionalStuff(infoMap);
		configEnums(infoMap);
		skipImpls(infoMap);
		addStandardCppStuff(infoMap);
		addCryptographyStuff(infoMap);
		addUserManagementStuff(infoMap);
		addHintStructures(infoMap);
		addKeyManagementStuff(infoMap);
		skips(infoMap);
	}

	public void addStandardCppStuff(InfoMap infoMap) {
		// std::string becomes a @StdString value that Java code can pass as either a BytePointer
		// or a String. A pointer to std::string is exposed as a BytePointer cast to both char* and
		// std::string*.
		infoMap.put(new Info("std::string").annotations("@StdString").valueTypes("BytePointer",
                "String").pointerTypes("@Cast({\"char*\", \"std::string*\"}) BytePointer"));

	    // define() has JavaCPP instantiate this template as the class UcapiVectorU8.
	    // addLocalVectorStructureToInfoMap later registers the same C++ name under the same Java
	    // name, so the two entries agree.
	    infoMap.put(new Info("std::vector<uint8_t>").pointerTypes("UcapiVectorU8").define());
	}

	// Common start of every Java class name built in this class, e.g. "Ucapi" + "KeyHandle" gives
	// UcapiKeyHandle. It is also spliced into the javaText signatures, so changing it renames the
	// mapped classes and the types those signatures refer to together.
	private String prefix = "Ucapi";

	// Most KeyManagement functions get their whole Java declaration as fixed text in the
	// Velrelin::HSM::KeyManagement namespace. get_storage_info, key_set_properties, key_find and
	// key_delete only have their Java names pinned to the C++ names.
	public void addKeyManagementStuff(InfoMap infoMap) {
		infoMap.put(new Info("Velrelin::HSM::KeyManagement::get_storage_info").
				javaNames("get_storage_info"));

		// The property IDs arrive as a ShortPointer cast to Velrelin::HSM::PropertyID*, and their
		// count as a Java long cast to uint64_t. The result is a KeyProperties object returned by
		// value.
		infoMap.put(new Info("Velrelin::HSM::KeyManagement::key_get_properties").
				javaText("@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyProperties key_get_properties(@ByRef "+prefix+"Session session,\n" +
                "                                 @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                                 @ByVal "+prefix+"KeyHandle key_handle,\n" +
                "                                 @Cast(\"Velrelin::HSM::PropertyID*\") ShortPointer  properties,\n" +
                "                                 @Cast(\"uint64_t\") long property_count);"));

	    // Two overloads stand in for a C++ default argument. The first takes write_flags, and a
	    // null passed there becomes a default-constructed KeyWriteFlags on the native side through
	    // nullValue. The second overload leaves the parameter out.
	    infoMap.put(new Info("Velrelin::HSM::KeyManagement::key_generate").
				javaText("@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyHandle key_generate(@ByRef "+prefix+"Session session,\n" +
                "                @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                @Const @ByRef "+prefix+"KeyGenInfo keygen_info,\n" +
                "                @Const @ByRef "+prefix+"KeyTemplate key_template,\n" +
				"                @ByVal(nullValue = \"Velrelin::HSM::KeyWriteFlags()\") "+prefix+"KeyWriteFlags write_flags);\n\n " +
				"@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyHandle key_generate(@ByRef "+prefix+"Session session,\n" +
                "                       @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                       @Const @ByRef "+prefix+"KeyGenInfo keygen_info,\n" +
                "                       @Const @ByRef "+prefix+"KeyTemplate key_template);"));

		// The key pair takes separate public and private templates, each with its own write flags
		// that fall back to KeyWriteFlags() when null. The result is a UcapiKeyPair, whose halves
		// are read through the member getters defined at the end of this method.
		infoMap.put(new Info("Velrelin::HSM::KeyManagement::key_pair_generate").
				javaText("@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyPair key_pair_generate(@ByRef "+prefix+"Session session,\n" +
                "                          @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                          @Const @ByRef "+prefix+"KeyGenInfo keygen_info,\n" +
                "                          @Const @ByRef "+prefix+"KeyTemplate template_public,\n" +
                "                          @Const @ByRef "+prefix+"KeyTemplate template_private,\n" +
                "                          @ByVal(nullValue = \"Velrelin::HSM::KeyWriteFlags()\") "+prefix+"KeyWriteFlags public_write_flags,\n" +
                "                          @ByVal(nullValue = \"Velrelin::HSM::KeyWriteFlags()\") "+prefix+"KeyWriteFlags private_write_flags);\n\n\n" +
				"@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyPair key_pair_generate(@ByRef "+prefix+"Session session,\n" +
                "                          @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                          @Const @ByRef "+prefix+"KeyGenInfo keygen_info,\n" +
                "                          @Const @ByRef "+prefix+"KeyTemplate template_public,\n" +
                "                          @Const @ByRef "+prefix+"KeyTemplate template_private);\n"));

		// In the long form, both write_flags and new_properties accept null, which becomes
		// KeyWriteFlags() and KeyTemplate() respectively. The short form takes only the session,
		// the storage and the backup.
		infoMap.put(new Info("Velrelin::HSM::KeyManagement::key_restore").
				javaText("@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyHandle key_restore(@ByRef "+prefix+"Session session,\n" +
                "                      @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                      @Const @ByRef "+prefix+"KeyBackup key_backup,\n" +
                "                      @ByVal(nullValue = \"Velrelin::HSM::KeyWriteFlags()\") "+prefix+"KeyWriteFlags write_flags,\n" +
                "                      @Const @ByRef(nullValue = \"Velrelin::HSM::KeyTemplate()\") "+prefix+"KeyTemplate new_properties);\n" +
				"@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyHandle key_restore(@ByRef "+prefix+"Session session,\n" +
                "                      @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                      @Const @ByRef "+prefix+"KeyBackup key_backup);"));

		// In the long form, a null encryption_key becomes a default KeyHandle() and a null
		// write_flags becomes KeyWriteFlags(). The short form stops after key_template.
		infoMap.put(new Info("Velrelin::HSM::KeyManagement::key_import").
			    javaText("@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyHandle key_import(@ByRef "+prefix+"Session session,\n" +
                "                     @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                     @Const @ByRef "+prefix+"KeyExport key_export,\n" +
                "                     @Const @ByRef "+prefix+"ExportInfo info,\n" +
                "                     @Const @ByRef "+prefix+"KeyTemplate key_template,\n" +
                "                     @ByVal(nullValue = \"Velrelin::HSM::KeyHandle()\") "+prefix+"KeyHandle encryption_key,\n" +
				"                     @ByVal(nullValue = \"Velrelin::HSM::KeyWriteFlags()\") "+prefix+"KeyWriteFlags write_flags);\n" +
                "@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyHandle key_import(@ByRef "+prefix+"Session session,\n" +
                "                     @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                     @Const @ByRef "+prefix+"KeyExport key_export,\n" +
                "                     @Const @ByRef "+prefix+"ExportInfo info,\n" +
                "                     @Const @ByRef "+prefix+"KeyTemplate key_template);"));

		// Follows the same two-overload scheme, with only a template and the optional write flags
		// after the storage.
		infoMap.put(new Info("Velrelin::HSM::KeyManagement::object_create").
			    javaText("@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyHandle object_create(@ByRef "+prefix+"Session session,\n" +
                "                        @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                        @Const @ByRef "+prefix+"KeyTemplate key_template,\n" +
			    "                        @ByVal(nullValue = \"Velrelin::HSM::KeyWriteFlags()\") "+prefix+"KeyWriteFlags write_flags);\n\n" +
                "@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyHandle object_create(@ByRef "+prefix+"Session session,\n" +
                "                        @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                "                        @Const @ByRef "+prefix+"KeyTemplate key_template);"));

		// Also takes the source KeyHandle by value before the template; otherwise it has the same
		// overload pair as object_create.
		infoMap.put(new Info("Velrelin::HSM::KeyManagement::object_copy").
 			    javaText("@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyHandle object_copy(@ByRef "+prefix+"Session session,\n" +
                 "                      @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                 "                      @ByVal "+prefix+"KeyHandle key_handle,\n" +
                 "                      @Const @ByRef "+prefix+"KeyTemplate key_template,\n" +
 			    "                      @ByVal(nullValue = \"Velrelin::HSM::KeyWriteFlags()\") "+prefix+"KeyWriteFlags write_flags);\n\n" +
                 "@Namespace(\"Velrelin::HSM::KeyManagement\") public static native @ByVal "+prefix+"KeyHandle object_copy(@ByRef "+prefix+"Session session,\n" +
                 "                      @ByRef "+prefix+"ExternalKeyStorage storage,\n" +
                 "                      @ByVal "+prefix+"KeyHandle key_handle,\n" +
                 "                      @Const @ByRef "+prefix+"KeyTemplate key_template);"));

		infoMap.put(new Info("Velrelin::HSM::KeyManagement::key_set_properties").javaNames("key_set_properties"));

		infoMap.put(new Info("Velrelin::HSM::KeyManagement::key_find").javaNames("key_find"));
		infoMap.put(new Info("Velrelin::HSM::KeyManagement::key_delete").javaNames("key_delete"));

		// @MemberGetter makes private_key() read the KeyPair field instead of calling a function.
		// @Const @ByVal hands Java a copy of the handle rather than a reference into the pair.
		infoMap.put(new Info("Velrelin::HSM::KeyPair::private_key").
				javaText("public native @MemberGetter @Const @ByVal "+prefix+"KeyHandle private_key();"));

		infoMap.put(new Info("Velrelin::HSM::KeyPair::public_key").
				javaText("public native @MemberGetter @Const @ByVal "+prefix+"KeyHandle public_key();"));

	}


	// Routes each listed Velrelin::HSM type through addStructureToInfoMap, so for example
	// "SSOCookie" becomes the Java class UcapiSSOCookie.
	public void addHintStructures(InfoMap infoMap) {
		addStructureToInfoMap("AEAData", infoMap);
		addStructureToInfoMap("AgreeSecretInfo", infoMap);
		addStructureToInfoMap("BatteryState", infoMap);
		addStructureToInfoMap("BlockedFunctionality", infoMap);
		addStructureToInfoMap("Connection", infoMap);
		addStructureToInfoMap("ConnectionException", infoMap);
		addStructureToInfoMap("ConnectionInfo", infoMap);
		addStructureToInfoMap("CryptInfo", infoMap);
		addStructureToInfoMap("ConnectionException", infoMap);
		addStructureToInfoMap("DeviceException", infoMap);
		addStructureToInfoMap("EID", infoMap);
		// ExportInfo and KeyExport, together with KeyPair and KeyWriteFlags further down, provide
		// the class names that the javaText signatures in addKeyManagementStuff use.
		addStructureToInfoMap("ExportInfo", infoMap);
		addStructureToInfoMap("ExtStorageException", infoMap);
		addStructureToInfoMap("HashInfo", infoMap);
		addStructureToInfoMap("HSMAuthKey", infoMap);
		addStructureToInfoMap("KeyDeriveInfo", infoMap);
		addStructureToInfoMap("KeyExport", infoMap);
		addStructureToInfoMap("KeyPair", infoMap);
		addStructureToInfoMap("KeyStorageInfo", infoMap);
		addStructureToInfoMap("KeyStore", infoMap);
		addStructureToInfoMap("KeyWriteFlags", infoMap);
		addStructureToInfoMap("Lockable", infoMap);
		addStructureToInfoMap("P11Permissions", infoMap);
		addStructureToInfoMap("PermissionDenied", infoMap);
		addStructureToInfoMap("PluginFindState", infoMap);
		addStructureToInfoMap("RSA_Signature", infoMap);
		addStructureToInfoMap("Secret", infoMap);
		addStructureToInfoMap("SensoryRegister", infoMap);
		addStructureToInfoMap("SessionToken", infoMap);
		addStructureToInfoMap("SignInfo", infoMap);
		addStructureToInfoMap("SSOCookie", infoMap);
		addStructureToInfoMap("State", infoMap);
		addStructureToInfoMap("StorageInfo", infoMap);
		addStructureToInfoMap("UserAttributes", infoMap);
		addStructureToInfoMap("UserBackup", infoMap);
		addStructureToInfoMap("VDMInfo", infoMap);
		addStructureToInfoMap("WrapInfo", infoMap);
		addStructureToInfoMap("PropertyList", infoMap);

	}

    // Marks the private Impl types and their ValuePtr<...::Impl> holders as skipped, so no Java
    // class is emitted for them. The owning classes, such as HashState or Chaining, are still
    // mapped in addCryptographyStuff.
    public void skipImpls(InfoMap infoMap) {
    	infoMap.put(new Info("Velrelin::HSM::HashState::Impl").skip());
    	infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::HashState::Impl>").skip());
    	infoMap.put(new Info("Velrelin::HSM::Chaining::Impl").skip());
    	infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::Chaining::Impl>").skip());
    	infoMap.put(new Info("Velrelin::HSM::CryptState::Impl").skip());
    	infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::CryptState::Impl>").skip());
    	infoMap.put(new Info("Velrelin::HSM::SplitKeyInfo::Impl").skip());
    	infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::SplitKeyInfo::Impl>").skip());
    	infoMap.put(new Info("Velrelin::HSM::Padding::Impl").skip());
    	infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::Padding::Impl>").skip());
    	infoMap.put(new Info("Velrelin::HSM::SignSchemeInfo::Impl").skip());
    	infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::SignSchemeInfo::Impl>").skip());
    	infoMap.put(new Info("Velrelin::HSM::SignState::Impl").skip());
    	infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::SignState::Impl>").skip());
    	infoMap.put(new Info("Velrelin::HSM::Impl").skip());
    	infoMap.put(new Info("Velrelin::HSM::KeyExport::Impl").skip());
    	infoMap.put(new Info("Velrelin::HSM::KeyBackup::Impl").skip());
    	infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::KeyBackup::Impl>").skip());
    	infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::KeyExport::Impl>").skip());
    	infoMap.put(new Info("Velrelin::HSM::CryptSchemeInfo::Impl").skip());

    }

	// Suppresses single members rather than whole classes. These are pimpl fields, assignment and
	// comparison operators, contains, resize and allocate on vector instantiations, some
	// constructors, chosen KeyManagement and KeyProperties functions, cxi command and parse_answer
	// helpers, and the typed getters of PropertyList.
	public void skips(InfoMap infoMap)
	{
		// ValuePtr
		   		infoMap.put(new Info("Velrelin::HSM::Padding::pimpl").skip());

		   		// The ValuePtr<Padding::Impl> assignment operator is listed by its bare name and
		   		// also by its copy and move signatures.
		   		infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::Padding::Impl>::operator =").skip());

		   		infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::Padding::Impl>::operator =(const Velrelin::HSM::ValuePtr<Velrelin::HSM::Padding::Impl>&").skip());

		   		infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::Padding::Impl>::operator =(Velrelin::HSM::ValuePtr<Velrelin::HSM::Padding::Impl>&&").skip());

		   		infoMap.put(new Info("Velrelin::HSM::ValuePtr<Velrelin::HSM::Padding>::operator =").skip());


		// Optional
		   		infoMap.put(new Info("Velrelin::HSM::Optional<Velrelin::HSM::KeyType>::operator ->").skip());
		   		infoMap.put(new Info("Velrelin::HSM::Optional<Velrelin::HSM::Algorithm>::operator ->").skip());
		// vector
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::AccessProperty>::operator ==").skip());
		   		// For each vector instantiation, the comparison operators and contains are
		   		// skipped. The vector classes themselves stay mapped by the vector helpers.
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::AccessProperty>::operator ==").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::AccessProperty>::operator !=").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::AccessProperty>::contains").skip());

		   		infoMap.put(new Info("std::vector<Velrelin::HSM::Answer>::operator !=").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::Answer>::operator ==").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::Answer>::contains").skip());

		   		infoMap.put(new Info("std::vector<Velrelin::HSM::DeviceInfo>::operator !=").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::DeviceInfo>::operator ==").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::DeviceInfo>::contains").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::DeviceInfo>::resize").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::DeviceInfo>::allocate").skip());
		   		// The size-taking constructors of the DeviceInfo vector are named by their
		   		// uint32_t and uint64_t signatures. DeviceInfo's own default constructor is
		   		// skipped along with them.
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::DeviceInfo>(uint32_t)").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::DeviceInfo>(uint64_t)").skip());
		   		infoMap.put(new Info("Velrelin::HSM::DeviceInfo::DeviceInfo()").skip());

		   		infoMap.put(new Info("std::vector<Velrelin::HSM::UserInfo>::operator !=").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::UserInfo>::operator ==").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::UserInfo>::contains").skip());

		   		infoMap.put(new Info("std::vector<Velrelin::HSM::KeyBackup>::operator ==").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::KeyBackup>::operator !=").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::KeyBackup>::contains").skip());

		   		// Equality operators on the element classes KeyBackup, KeyTemplate and FindState
		   		// are left out as well.
		   		infoMap.put(new Info("Velrelin::HSM::KeyBackup::operator ==").skip());
		   		infoMap.put(new Info("Velrelin::HSM::KeyTemplate::operator ==").skip());
		   		infoMap.put(new Info("Velrelin::HSM::FindState::operator ==").skip());

		   		infoMap.put(new Info("std::vector<Velrelin::HSM::FindState>::operator ==").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::FindState>::operator !=").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::FindState>::contains").skip());

		   		// Only the rvalue-reference constructor of Optional<std::string> and the
		   		// no-argument constructor of Optional<std::vector<uint8_t> > are skipped. The ">
		   		// >" spacing matches the key built in addOptionalStuff.
		   		infoMap.put(new Info("Velrelin::HSM::Optional<std::string>(std::string&&)").skip());
		   		infoMap.put(new Info("Velrelin::HSM::Optional<std::vector<uint8_t> >()").skip());


		   		infoMap.put(new Info("std::vector<Velrelin::HSM::KeyTemplate>::operator ==").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::KeyTemplate>::operator !=").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::KeyTemplate>::contains").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::KeyTemplate>::allocate").skip());

		   		infoMap.put(new Info("Velrelin::HSM::PluginFindState::pimpl").skip());
		   		infoMap.put(new Info("Velrelin::HSM::FindState::pimpl").skip());
		   		// key_split and ExternalKeyStorage::insert_key get no binding, and neither do the
		   		// four KeyProperties getters that follow.
		   		infoMap.put(new Info("Velrelin::HSM::KeyManagement::key_split").skip());
		   		infoMap.put(new Info("Velrelin::HSM::ExternalKeyStorage::insert_key").skip());
		   		infoMap.put(new Info("Velrelin::HSM::KeyProperties::get_usage").skip());
		   		infoMap.put(new Info("Velrelin::HSM::KeyProperties::get_key_usage_padding").skip());
		   		infoMap.put(new Info("Velrelin::HSM::KeyProperties::get_allowed_mechanisms").skip());
		   		infoMap.put(new Info("Velrelin::HSM::KeyProperties::get_export_policy").skip());
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::DeviceInfo>(uint64_t)").skip());

		   		// Skipping the whole HashAlgo vector means no Java class is generated for that
		   		// instantiation.
		   		infoMap.put(new Info("std::vector<Velrelin::HSM::HashAlgo>").skip());
		   		// Functions in the cxi::command and cxi::parse_answer namespaces are skipped one
		   		// by one, by qualified name.
		   		infoMap.put(new Info("Velrelin::HSM::cxi::command::generate_dsa_param_pq").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::command::generate_dsa_param_g").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::command::crypt").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::command::get_key_prop").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::command::split_key").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::parse_answer::list_keys").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::parse_answer::generate_dsa_param_pq").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::parse_answer::list_keys").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::parse_answer::split_key").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::parse_answer::crypt").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::parse_answer::split_key").skip());
		   		infoMap.put(new Info("Velrelin::HSM::cxi::parse_answer::add_user").skip());



		   		// PropertyList itself is still mapped as UcapiPropertyList in addHintStructures;
		   		// only these accessor functions are left out.
		   		infoMap.put(new Info("Velrelin::HSM::PropertyList::get").skip());
		   		infoMap.put(new Info("Velrelin::HSM::PropertyList::get_bool_properties").skip());
		   		infoMap.put(new Info("Velrelin::HSM::PropertyList::get_int32_properties").skip());
		   		infoMap.put(new Info("Velrelin::HSM::PropertyList::get_string_properties").skip());
		   		infoMap.put(new Info("Velrelin::HSM::PropertyList::get_data_properties").skip());
		   		infoMap.put(new Info("Velrelin::HSM::PropertyList::get_mechanism_type_properties").skip());
		   		infoMap.put(new Info("Velrelin::HSM::PropertyList::get_property_list_properties").skip());


	}

	// Maps Velrelin::HSM::structName to a Java class named prefix plus the normalized name, and
	// define() makes the generator produce that class. For example, "KeyHandle" gives
	// UcapiKeyHandle. Only the Java name is normalized; the C++ key keeps any colons.
	public void addStructureToInfoMap(String structName, InfoMap infoMap)
	{
		infoMap.put(new Info("Velrelin::HSM::"+structName).pointerTypes(prefix+normalize(structName)).define());
	}
	// Replaces each ':' with '_' so a nested name can serve as a Java identifier, e.g. "A::B"
	// becomes "A__B". Names without colons pass through unchanged.
	public String normalize(String name)
	{
		return name.replace(':','_');
	}

	 // Gives each Optional<T> instantiation a Java class named prefix + "Optional" + suffix. For
	 // example, Optional<uint32_t> becomes UcapiOptional32 and Optional<int8_t> becomes
	 // UcapiOptionalInt8.
	 public void addOptionalStuff(InfoMap infoMap) {
		 addOptionalStructureToInfoMap("uint32_t", infoMap, "32");
		 addOptionalStructureToInfoMap("int32_t", infoMap,"Int32");
		 addOptionalStructureToInfoMap("int8_t", infoMap,"Int8");
		 addOptionalStructureToInfoMap("std::string",infoMap,"String");
		 // The trailing space in the type yields the key "Optional<std::vector<uint8_t> >", with a
		 // space between the closing brackets. That is the same spelling the skip entry for this
		 // Optional's constructor uses.
		 addOptionalStructureToInfoMap("std::vector<uint8_t> ",infoMap,"VectorU8");
		 addOptionalStructureToInfoMap("std::vector<Velrelin::HSM::MechanismType> ",infoMap,"VectorMechanismType");

		 addOptionalStructureToInfoMap("Velrelin::HSM::KeyUsage",infoMap,"KeyUsage");
		 addOptionalStructureToInfoMap("Velrelin::HSM::Algorithm",infoMap,"Algorithm");
		 addOptionalStructureToInfoMap("Velrelin::HSM::KeyType",infoMap,"KeyType");
		 addOptionalStructureToInfoMap("Velrelin::HSM::ExportPolicy",infoMap,"ExportPolicy");
	 }

	 // cppType goes verbatim into the template argument. When Util.ifNullOrEmptyString reports the
	 // suffix as absent, the raw cppType becomes the Java suffix instead; every call in
	 // addOptionalStuff passes an explicit suffix.
	 private void addOptionalStructureToInfoMap(String cppType,
				InfoMap infoMap, String javaSuffix) {
			if(Util.ifNullOrEmptyString(javaSuffix))
				infoMap.put(new Info("Velrelin::HSM::Optional<" + cppType + ">")
						.pointerTypes(prefix + "Optional" + cppType).define());
			else
				infoMap.put(new Info("Velrelin::HSM::Optional<" + cppType + ">")
						.pointerTypes(prefix + "Optional" + javaSuffix).define());


		}

	// Maps the key, cryptography, hash and find types to prefixed Java classes. It then maps both
	// std::vector and std::initializer_list of six of them to shared UcapiVector classes.
	public void addCryptographyStuff(InfoMap infoMap)
	{
		// UcapiExternalKeyStorage, UcapiKeyProperties and UcapiKeyGenInfo from these three lines
		// are referenced by the javaText signatures in addKeyManagementStuff.
		addStructureToInfoMap("ExternalKeyStorage", infoMap);
		addStructureToInfoMap("KeyProperties", infoMap);
		addStructureToInfoMap("KeyGenInfo", infoMap);

		addStructureToInfoMap("Chaining", infoMap);
		addStructureToInfoMap("CryptState", infoMap);
		addStructureToInfoMap("SplitKeyInfo", infoMap);
		addStructureToInfoMap("Padding", infoMap);
		addStructureToInfoMap("SignSchemeInfo", infoMap);
		addStructureToInfoMap("SignState", infoMap);
		// KeyHandle and KeyTemplate get a plain class here and a vector class below, and the
		// javaText signatures use both names.
		addStructureToInfoMap("KeyHandle", infoMap);
		addStructureToInfoMap("KeyTemplate", infoMap);
		addStructureToInfoMap("KeyID", infoMap);
		addStructureToInfoMap("KeyBackup", infoMap);
		addStructureToInfoMap("KeyBlob", infoMap);
		addStructureToInfoMap("FindState", infoMap);
		addStructureToInfoMap("MechanismType", infoMap);
		addStructureToInfoMap("KeyStorePlugin", infoMap);

		addStructureToInfoMap("KeyUsage", infoMap);

		addStructureToInfoMap("ExportPolicy", infoMap);

		addStructureToInfoMap("FindFilter", infoMap);
		addStructureToInfoMap("HashState", infoMap);


		addStructureToInfoMap("DomainGenInfo", infoMap);


		// Each call maps the std::vector and the std::initializer_list of the type to one Java
		// class, e.g. UcapiVectorKeyHandle, so both C++ forms appear in Java as the same class.
		addVectorStructureToInfoMap("KeyHandle", infoMap);
		addVectorStructureToInfoMap("KeyTemplate", infoMap);
		addVectorStructureToInfoMap("KeyID", infoMap);
		addVectorStructureToInfoMap("FindState", infoMap);
		addVectorStructureToInfoMap("KeyBackup", infoMap);
		addVectorStructureToInfoMap("MechanismType", infoMap);
	}

	// Maps the user, device, session and infrastructure types, vectors of four of them, and
	// vectors of std::string and uint8_t. It then registers the THROW and CHECK macro names.
	public void addUserManagementStuff(InfoMap infoMap)
	{
		addStructureToInfoMap("UserManagement", infoMap);
		addStructureToInfoMap("AuthToken", infoMap);
		// ValuePtr is mapped here by its bare name, apart from the ValuePtr<...::Impl>
		// instantiations that skipImpls suppresses.
		addStructureToInfoMap("ValuePtr", infoMap);
		addStructureToInfoMap("Permissions", infoMap);
		addStructureToInfoMap("Exception", infoMap);
		addStructureToInfoMap("Command", infoMap);
		addStructureToInfoMap("Answer", infoMap);
		addStructureToInfoMap("Buffer", infoMap);
		addStructureToInfoMap("Password", infoMap);
		addStructureToInfoMap("Credentials", infoMap);
		addStructureToInfoMap("UserInfo", infoMap);
		addStructureToInfoMap("Device", infoMap);
		addStructureToInfoMap("DeviceInfo", infoMap);
		addStructureToInfoMap("LockCallbacks", infoMap);
		addStructureToInfoMap("AccessProperty", infoMap);
		addStructureToInfoMap("Config", infoMap);
		addStructureToInfoMap("Cluster", infoMap);
		// Session yields UcapiSession, which is the first parameter of every javaText signature in
		// addKeyManagementStuff.
		addStructureToInfoMap("Session", infoMap);

		addVectorStructureToInfoMap("Answer", infoMap);
		addVectorStructureToInfoMap("UserInfo", infoMap);
		addVectorStructureToInfoMap("DeviceInfo", infoMap);
		addVectorStructureToInfoMap("AccessProperty", infoMap);

		// Element types outside the Velrelin::HSM namespace use the local helper, which adds no
		// qualifier. std::string gives UcapiVectorString and uint8_t gives UcapiVectorU8.
		addLocalVectorStructureToInfoMap("std::string", infoMap, "String");
		addLocalVectorStructureToInfoMap("uint8_t", infoMap, "U8");

		//fastFix for macros like define - they have to be managed by the preprocessor instructions
		infoMap.put(new Info("THROW_LEGACY_ERROR").cppTypes());
		// Like the line above, each macro name gets an Info with an empty C++ type list.
		infoMap.put(new Info("THROW_ERROR").cppTypes());
		infoMap.put(new Info("THROW_ERROR_MSG").cppTypes());
		infoMap.put(new Info("CONDITIONAL_THROW_MSG").cppTypes());
		infoMap.put(new Info("CONDITIONAL_THROW").cppTypes());
		infoMap.put(new Info("CHECK_CONDITION").cppTypes());
		infoMap.put(new Info("CHECK_ARG_NOT_NULL").cppTypes());
		infoMap.put(new Info("CHECK_ARG_NOT_ZERO").cppTypes());
		infoMap.put(new Info("CHECK_INDEX").cppTypes());
		// A single Info covers three macro names at once, giving each of them empty C++ types and
		// empty annotations.
		infoMap.put(new Info("DEBUG", "_WIN32", "EXCEPTION_ORIGIN").cppTypes().annotations());
	}

	// Qualifies structName with Velrelin::HSM:: in both the vector key and the initializer_list
	// key, and gives both one Java name, prefix + "Vector" + structName.
	public void addVectorStructureToInfoMap(String structName,InfoMap infoMap)
	{
		infoMap.put(new Info("std::vector<Velrelin::HSM::"+structName+">").pointerTypes(prefix+"Vector"+structName).define());
		infoMap.put(new Info("std::initializer_list<Velrelin::HSM::"+structName+">").pointerTypes(prefix+"Vector"+structName).define());


	}

	// Works like the public vector helper but leaves the element type unqualified, which suits
	// standard types. javaType holds the C++ element type, and surfix supplies the end of the Java
	// name.
	private void addLocalVectorStructureToInfoMap(String javaType, InfoMap infoMap,String surfix)
	{
		infoMap.put(new Info("std::vector<" + javaType + ">").pointerTypes(prefix +"Vector"+surfix).define());
		infoMap.put(new Info("std::initializer_list<" + javaType + ">").pointerTypes(prefix +"Vector"+surfix).define());

	}

    private void addVectorStructureToInfoMap(String structName, InfoMap infoMap, String surfix)
    {
    		if(Util.ifNullOrEmptyString(surfix))
    			surfix = structName;

    		infoMap.put(new Info("std::vector<" + structName + ">").pointerTypes(prefix + "Vector" +surfix).define());
    		infoMap.put(new Info("std::vector<Velrelin::HSM::" + structName + ">").pointerTypes(prefix + "Vector" +surfix).define());
    		infoMap.put(new Info("std::initializer_list<Velrelin::HSM::" + structName + ">").pointerTypes(prefix + "Vector" +surfix).define());
    }

	 // Marks the C++ enums with enumerate() so they are generated as Java enums instead of plain
	 // int constants. It also maps two is_value_in_enum template instantiations to separate Java
	 // functions and rewrites the HashPhase constants so their values are Java expressions.
	 public void configEnums(InfoMap infoMap) {
	    infoMap.put(new Info("Velrelin::HSM::StorageID").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::HashAlgo").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::KeyBackupFlags").enumerate());

	    //Algorithm
	    infoMap.put(new Info("is_value_in_enum<Algorithm>").javaNames("is_algo_in_enum").
	    		annotations("@Name(\"is_value_in_enum<Velrelin::HSM::Algorithm>\")").define());

	    // The Algorithm instantiation just above is renamed is_algo_in_enum and bound through an
	    // @Name annotation. The KeyType instantiation instead gets a full native declaration:
	    // is_keyType_in_enum takes its value as a Java int cast to uint32_t and returns a bool.
	    infoMap.put(new Info("Velrelin::HSM::is_value_in_enum<KeyType>").
	    		javaText("@Namespace(\"Velrelin::HSM\") public static native @Cast(\"bool\") @Name(\"is_value_in_enum<Velrelin::HSM::KeyType>\") boolean" +
	    		" is_keyType_in_enum(@Cast(\"uint32_t\") int value);").define());

	    infoMap.put(new Info("Velrelin::HSM::Error").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::AuthMechanism").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::AuthHashAlgo").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::UserType").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::UserInfoType").enumerate());

	    infoMap.put(new Info("Velrelin::HSM::KeyType").enumerate());

	    infoMap.put(new Info("Velrelin::HSM::Algorithm").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::Mode").enumerate());

	    infoMap.put(new Info("Velrelin::HSM::PropertyType").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::PropertyID").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::KeyDerivation").enumerate());

	    infoMap.put(new Info("Velrelin::HSM::AgreeSecretFlags").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::KeyFlags").enumerate());

	    // CryptFlags has to stay enumerated, because the HashPhase constants below read
	    // CryptFlags.INIT.value and CryptFlags.FINAL.value.
	    infoMap.put(new Info("Velrelin::HSM::CryptFlags").enumerate());

	    infoMap.put(new Info("Velrelin::HSM::VerifyFlags").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::HashPhase").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::ExportBlobType").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::HashMode").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::CryptMode").enumerate());


	    infoMap.put(new Info("Velrelin::HSM::ChainingMode").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::ECKDF").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::Flags").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::PaddingMode").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::DomainGeneration").enumerate());

	    infoMap.put(new Info("Velrelin::HSM::Format").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::DecryptFormat").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::DecryptFormat").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::RNDMode").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::KeyGeneration").enumerate());

	    infoMap.put(new Info("Velrelin::HSM::Algorithm").enumerate());

	    infoMap.put(new Info("Velrelin::HSM::ChunkPhase").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::CryptScheme").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::IvOrNonceGenFunc").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::DecryptFormat").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::DecryptFormat").enumerate());

	    infoMap.put(new Info("Velrelin::HSM::DecryptFormat").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::SignFlags").enumerate());
	    infoMap.put(new Info("Velrelin::HSM::KeyMigrationType").enumerate());

	    //add name translation for HashPhase - combination values
	    infoMap.put(new Info("Velrelin::HSM::HashPhase::PART").javaNames("PART       (UPDATE.value),//"));
	    // Each javaNames text supplies a constant's name and its constructor argument. The
	    // trailing // turns whatever the generator writes after the name on that line into a Java
	    // comment. So UPDATE gets 0x00000020, NONE gets 0, and PART reuses UPDATE.value.
	    infoMap.put(new Info("Velrelin::HSM::HashPhase::NONE").javaNames("NONE       (0x00000000),//"));
	    infoMap.put(new Info("Velrelin::HSM::HashPhase::UPDATE").javaNames("UPDATE     (0x00000020),//"));
	    // FINAL and the INIT combinations OR a HashPhase base of 0 or 0x20 with CryptFlags values.
	    // For example, INIT_UPDATE is 0x20 | CryptFlags.INIT.value.
	    infoMap.put(new Info("Velrelin::HSM::HashPhase::FINAL").javaNames("FINAL      (0x00000000 | CryptFlags.FINAL.value),//"));
	    infoMap.put(new Info("Velrelin::HSM::HashPhase::INIT_UPDATE").javaNames("INIT_UPDATE(0x00000020 | CryptFlags.INIT.value),//"));
	    // The semicolon after INIT_FINAL ends the enum's constant list, so this mapping only
	    // produces valid Java while INIT_FINAL is the last HashPhase constant emitted. Its value
	    // is CryptFlags.INIT.value | CryptFlags.FINAL.value.
	    infoMap.put(new Info("Velrelin::HSM::HashPhase::INIT_FINAL").javaNames("INIT_FINAL (0x00000000 | CryptFlags.INIT.value | CryptFlags.FINAL.value);//"));
	   	}

}
